/*
 * Shows up to 16 icons from a theme's icon pack in a RecyclerView grid. The constructor loads the
 * drawables once through ThemeManager.getThemeIcons. Each cell binds the drawable at its position
 * into its ImageView, and the item count is simply how many icons came back.
 */
package com.belmerix.launcher3.personalize.themes.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmerix.launcher3.personalize.themes.data.ThemeManager;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.List;

/**
 * A grid of the first icons of a theme's icon pack.
 */
public class IconThemeAdapter extends RecyclerView.Adapter<IconThemeAdapter.IconViewHolder> {
    private final LayoutInflater inflater;
    private final List<Drawable> icons;

    public IconThemeAdapter(Context context, InstalledTheme theme, ThemeManager themeManager) {
        inflater = LayoutInflater.from(context);
        // Loaded once here, so the list stays fixed for the adapter's life; a theme that yields
        // fewer than 16 icons gives a shorter grid.
        icons = themeManager.getThemeIcons(theme, 16);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconViewHolder(inflater.inflate(R.layout.activity_edit_icon_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        holder.iconView.setImageDrawable(icons.get(position));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;

        IconViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must give its ImageView the id android.R.id.icon; it is looked up
            // once per holder and reused on every bind.
            iconView = itemView.findViewById(android.R.id.icon);
        }
    }
}
