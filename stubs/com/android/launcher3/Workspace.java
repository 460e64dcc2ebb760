/*
 * Stand-in for Launcher3's Workspace, the host launcher's paged home screen. It pages between an optional
 * custom content page on the left and one home page; it holds no icons or hotseat.
 */
package com.android.launcher3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Workspace extends ViewPager {

    public enum Direction {
        X, Y
    }

    private final List<View> pages = new ArrayList<>();
    private boolean hasCustomContent;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages.add(new FrameLayout(context));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    /**
     * Puts the custom content page left of the home page, which stays the current page.
     */
    public void addToCustomContentPage(View customContent) {
        pages.add(0, customContent);
        hasCustomContent = true;
        getAdapter().notifyDataSetChanged();
        setCurrentItem(1, false);
    }

    public boolean hasCustomContent() {
        return hasCustomContent;
    }

    public void scrollLeft() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    /**
     * The stand-in has no hotseat, so there is nothing to move.
     */
    public void setHotseatTranslationAndAlpha(Direction direction, float translation, float alpha) {
    }
}
