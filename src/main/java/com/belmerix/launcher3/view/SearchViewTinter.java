/*
 * Fluent helper that recolours the parts of an AppCompat SearchView: the plate background, the
 * search, close and magnifier icons, the query text, its hint and the text cursor. Each setter
 * finds its child by AppCompat id through findView, skips a part that isn't found and returns
 * this, so calls can be chained after wrap. The cursor colour is set by reflection on TextView
 * internals, and any failure there is ignored.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

@SuppressLint("PrivateApi")
public class SearchViewTinter {

    private final SearchView searchView;
    /**
     * Child views are cached by id so repeated tint calls skip the tree search; misses are not
     * stored, so a failed lookup is retried next time.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    public static SearchViewTinter wrap(SearchView searchView) {
        return new SearchViewTinter(searchView);
    }

    @SuppressLint("NewApi")
    private static void tintDrawable(Drawable drawable, int color) {
        // setTint exists only from Lollipop on; older versions get a colour filter that paints the
        // colour over the drawable's pixels with SRC_ATOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private SearchViewTinter(SearchView searchView) {
        this.searchView = searchView;
    }

    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = searchView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        // Unchecked cast: the caller's target type must match the view with that id, or a
        // ClassCastException is raised where the result is assigned.
        return (T) view;
    }

    public SearchViewTinter setPlateTint(int color) {
        View searchPlateView = findView(android.support.v7.appcompat.R.id.search_plate);
        if (searchPlateView != null) {
            Drawable background = searchPlateView.getBackground();
            if (background != null) {
                tintDrawable(background, color);
            }
        }
        return this;
    }

    public SearchViewTinter setSearchIconTint(int color) {
        ImageView iconView = findView(android.support.v7.appcompat.R.id.search_button);
        if (iconView != null) {
            // Called with a plain colour, ImageView.setColorFilter applies it in SRC_ATOP mode.
            iconView.setColorFilter(color);
        }
        return this;
    }

    public SearchViewTinter setTextTint(int color) {
        AutoCompleteTextView searchTextView = findView(android.support.v7.appcompat.R.id.search_src_text);
        if (searchTextView != null) {
            searchTextView.setTextColor(color);
        }
        return this;
    }

    public SearchViewTinter setHintTint(int color) {
        AutoCompleteTextView searchTextView = findView(android.support.v7.appcompat.R.id.search_src_text);
        if (searchTextView != null) {
            searchTextView.setHintTextColor(color);
        }
        return this;
    }

    public SearchViewTinter setCursorTint(int color) {
        AutoCompleteTextView searchTextView = findView(android.support.v7.appcompat.R.id.search_src_text);
        if (searchTextView != null) {
            try {
                // Get the cursor resource id
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(searchTextView);

                // Get the editor
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(searchTextView);

                // Get the drawables and set a color filter
                Drawable[] drawables = new Drawable[2];
                drawables[0] = searchTextView.getContext().getResources().getDrawable(drawableResId);
                drawables[1] = searchTextView.getContext().getResources().getDrawable(drawableResId);
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

                // Set the drawables
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, drawables);
            } catch (Throwable ignored) {}

        }
        return this;
    }

    public SearchViewTinter setCloseTint(int color) {
        ImageView closeView = findView(android.support.v7.appcompat.R.id.search_close_btn);
        if (closeView != null) {
            closeView.setColorFilter(color);
        }
        return this;
    }

    public SearchViewTinter setMagIconTint(int color) {
        ImageView magIconView = findView(android.support.v7.appcompat.R.id.search_mag_icon);
        if (magIconView != null) {
            magIconView.setColorFilter(color);
        }
        return this;
    }
}
