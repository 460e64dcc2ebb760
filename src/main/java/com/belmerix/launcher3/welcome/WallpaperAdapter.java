/*
 * Feeds a horizontal wallpaper picker. Position 0 holds the device's current wallpaper drawable,
 * and each later position holds one theme drawable named in the constructor's array. Each Item
 * carries a view type (0 for current, 1 for theme); getItemViewType returns it and
 * onCreateViewHolder switches on it to inflate the matching layout. One selectedPosition is shared
 * by binding and clicks: the selected card draws at full opacity and size, the rest dimmed and
 * shrunk. A click notifies the optional listener, then moves the selection and rebinds the list.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.BitmapUtils;

import java.util.ArrayList;

class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    private final ArrayList<Item> items;
    private final LayoutInflater inflater;
    private final OnWallpaperClickListener listener;
    private final Context context;
    private final Resources resources;
    /**
     * Starts at 0 so the current-wallpaper card is highlighted before any interaction.
     */
    private int selectedPosition = 0;

    /**
     * Theme name i lands at position i + 1 because the current card is added first; the current
     * drawable may be null, and an empty name array leaves only the current card.
     */
    WallpaperAdapter(Context context, Drawable currentWallpaper, String[] themeNames, OnWallpaperClickListener listener) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        items = new ArrayList<>();
        items.add(new CurrentItem(currentWallpaper));
        for (String name : themeNames) {
            items.add(new ThemeItem(name));
        }
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These values must match the viewType each Item subclass passes to its super constructor;
        // any other value throws.
        switch (viewType) {
            case 0:
                return new CurrentViewHolder(inflater.inflate(R.layout.welcome_wallpaper_item_current, parent, false));
            case 1:
                return new ThemeViewHolder(inflater.inflate(R.layout.welcome_wallpaper_item_theme, parent, false));
        }
        throw new IllegalArgumentException("Unrecognized adapter type, " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
        Item item = getItem(position);
        // The holder cast matches because getItemViewType gave this position the view type that
        // created this holder.
        if (item instanceof CurrentItem) {
            final CurrentViewHolder vh = (CurrentViewHolder) holder;
            vh.setDrawable(((CurrentItem) item).drawable);
            vh.itemView.setOnClickListener((v) -> onCurrentClicked(vh, v));
            // With selectedPosition 2, only position 2 draws at alpha 1 and scale 1; every other
            // card gets alpha 0.55 and scale 0.95.
            vh.imageView.setAlpha(selectedPosition == position ? 1.f : .55f);
            vh.imageView.setScaleX(selectedPosition == position ? 1.f : .95f);
            vh.imageView.setScaleY(selectedPosition == position ? 1.f : .95f);
            vh.textView.setScaleX(selectedPosition == position ? 1.f : .95f);
            vh.textView.setScaleY(selectedPosition == position ? 1.f : .95f);
        } else if (item instanceof ThemeItem) {
            ThemeViewHolder vh = (ThemeViewHolder) holder;
            String name = ((ThemeItem) item).name;
            // Theme names are looked up as drawable resources of this app's own package;
            // getIdentifier returns 0 when no drawable has that name.
            int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
            // The decode target is 75% of the image view's size as measured at bind time, so it
            // follows the recycled view's last layout.
            vh.setBitmap(BitmapUtils.decodeSampledResource(resources, resId, (int) (vh.imageView.getWidth() * .75f), (int) (vh.imageView.getHeight() * .75f)));
            vh.itemView.setOnClickListener((v) -> onThemeClicked(vh, name, v));
            vh.imageView.setAlpha(selectedPosition == position ? 1.f : .55f);
            vh.imageView.setScaleX(selectedPosition == position ? 1.f : .95f);
            vh.imageView.setScaleY(selectedPosition == position ? 1.f : .95f);
        }
    }

    /**
     * The adapter position is read at click time rather than captured at bind, so it stays correct
     * after the list rebinds or shifts.
     */
    private void onCurrentClicked(CurrentViewHolder vh, View v) {
        if (listener != null) {
            listener.onItemClick(v, vh.getAdapterPosition());
        }
        setSelectedPosition(vh.getAdapterPosition());
    }

    private void onThemeClicked(ThemeViewHolder vh, String name, View v) {
        if (listener != null) {
            listener.onThemeItemClick(v, vh.getAdapterPosition(), name);
        }
        setSelectedPosition(vh.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final Item item = getItem(position);
        return item.viewType;
    }

    /**
     * Positions at or past the end yield null instead of throwing.
     */
    Item getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /**
     * A full notifyDataSetChanged rebinds every visible card, so both the old and the new
     * selection redraw with their alpha and scale.
     */
    void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the adapter position at click time; onThemeItemClick also receives
     * the theme's drawable name.
     */
    interface OnWallpaperClickListener {
        void onItemClick(View view, int position);

        void onThemeItemClick(View view, int position, String name);
    }

    abstract class Item {

        private final int viewType;

        Item(int viewType) {
            this.viewType = viewType;
        }

    }

    class ThemeItem extends Item {

        final String name;

        ThemeItem(String name) {
            super(1);
            this.name = name;
        }

    }

    class CurrentItem extends Item {

        final Drawable drawable;

        CurrentItem(Drawable drawable) {
            super(0);
            this.drawable = drawable;
        }

    }

    abstract class WallpaperViewHolder extends RecyclerView.ViewHolder {

        WallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Unlike theme cards, the current card has a label that scales along with the image when
     * selection changes.
     */
    class CurrentViewHolder extends WallpaperViewHolder {
        private final ImageView imageView;
        private final TextView textView;

        CurrentViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.wallpaper_image);
            textView = (TextView) itemView.findViewById(R.id.wallpaper_text);
        }

        public void setDrawable(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }

    }

    class ThemeViewHolder extends WallpaperViewHolder {

        private final ImageView imageView;

        ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.wallpaper_image);
        }

        public void setBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

    }

}
