/*
 * Adapter for a sectioned icon picker grid that setItems builds in a fixed order: a "Suggested
 * icons" header, a "Default" entry for the app's own icon, one entry per suggested IconSelection,
 * a "Select an icon" header, then one entry per icon pack. Each item records its view type, which
 * picks the view holder in onCreateViewHolder and the cast in onBindViewHolder, so a type and its
 * item class must stay paired. Clicks go to three optional listener interfaces, one per clickable
 * kind, and defaultSelected controls whether the default entry is dimmed and clickable. Headers
 * span four grid cells through SectionSpanSizeLookup, and every other item takes one.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconPack;
import com.belmerix.launcher3.util.IconSelection;

import java.util.LinkedList;
import java.util.List;

class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.ListViewHolder> {

    private final LayoutInflater layoutInflater;
    private final PackageManager packageManager;
    private final LauncherActivityInfo launcherActivityInfo;
    private final DefaultIconClickListener iconClickListener;
    private final IconPackIconClickListener iconPackIconClickListener;
    private final IconPackClickListener iconPackClickListener;
    /**
     * Shared instance handed out by getSpanSizeLookup to the grid's layout manager.
     */
    private final SectionSpanSizeLookup spanSizeLookup = new SectionSpanSizeLookup();

    private final List<ListItem> items = new LinkedList<>();
    /**
     * Drives the default entry's look: true shows it at full opacity and clickable, while false
     * dims it and drops its click listener.
     */
    private boolean defaultSelected = true;

    public interface DefaultIconClickListener {
        void onDefaultIconClick();
    }

    public interface IconPackIconClickListener {
        void onIconPackIconClick(IconSelection selection);
    }

    public interface IconPackClickListener {
        void onIconPackClick(IconPack iconPack);
    }

    /**
     * Any listener may be null; each click handler checks for that before calling it.
     */
    IconListAdapter(Context context,
                    LauncherActivityInfo launcherActivityInfo,
                    DefaultIconClickListener iconClickListener,
                    IconPackIconClickListener iconPackIconClickListener,
                    IconPackClickListener iconPackClickListener) {
        packageManager = context.getPackageManager();
        layoutInflater = LayoutInflater.from(context);
        this.launcherActivityInfo = launcherActivityInfo;
        this.iconClickListener = iconClickListener;
        this.iconPackIconClickListener = iconPackIconClickListener;
        this.iconPackClickListener = iconPackClickListener;
    }

    @NonNull @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ListItem.SECTION_TYPE:
                return new SectionHeaderViewHolder(layoutInflater.inflate(R.layout.activity_edit_icon_item_section, parent, false));

            case ListItem.DEFAULT_TYPE:
                return new DefaultIconViewHolder(layoutInflater.inflate(R.layout.activity_edit_icon_item, parent, false));

            case ListItem.ICON_PACK_ICON_TYPE:
                return new IconPackIconViewHolder(layoutInflater.inflate(R.layout.activity_edit_icon_item, parent, false));

            case ListItem.ICON_PACK_TYPE:
                return new IconPackViewHolder(layoutInflater.inflate(R.layout.activity_edit_icon_item, parent, false));

            default:
                throw new IllegalArgumentException("Unrecognized view type, " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The holder class comes from the item's view type, so each cast below matches the item at
        // that position.
        if (holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).bind((SectionHeaderItem) items.get(position));
        }
        else if (holder instanceof DefaultIconViewHolder) {
            ((DefaultIconViewHolder) holder).bind((DefaultIconItem) items.get(position), defaultSelected);
        }
        else if (holder instanceof IconPackIconViewHolder) {
            ((IconPackIconViewHolder) holder).bind((IconPackIconItem) items.get(position));
        }
        else if (holder instanceof IconPackViewHolder) {
            ((IconPackViewHolder) holder).bind((IconPackItem) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    /**
     * Rebinds every row through notifyDataSetChanged, though only the default entry reads this
     * flag.
     */
    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
        notifyDataSetChanged();
    }

    public void setItems(List<IconSelection> selections, List<IconPack> iconPacks) {
        // The list is rebuilt from scratch on each call; with two empty input lists it still holds
        // two headers and the default entry.
        items.clear();
        items.add(new SectionHeaderItem("Suggested icons"));
        items.add(new DefaultIconItem("Default", launcherActivityInfo));
        for (IconSelection selection : selections) {
            items.add(new IconPackIconItem(selection));
        }
        items.add(new SectionHeaderItem("Select an icon"));
        for (IconPack iconPack: iconPacks) {
            items.add(new IconPackItem(iconPack));
        }
        notifyDataSetChanged();
    }

    SectionSpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Headers take 4 cells, which is a full row when the grid is four spans wide; all
            // other items take one.
            if (getItemViewType(position) != ListItem.SECTION_TYPE) {
                return 1;
            } else {
                return 4;
            }
        }
    }

    abstract class ListViewHolder extends RecyclerView.ViewHolder {
        ListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class SectionHeaderViewHolder extends ListViewHolder {

        private final TextView title;

        SectionHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(android.R.id.title);
        }

        void bind(SectionHeaderItem item) {
            title.setText(item.text);
        }
    }

    class DefaultIconViewHolder extends ListViewHolder {

        private final TextView label;
        private final ImageView icon;

        DefaultIconViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
        }

        void bind(DefaultIconItem item, boolean selected) {
            label.setText(item.label);
            // A density of 0 asks for the icon at the default density.
            icon.setImageDrawable(item.launcherActivityInfo.getIcon(0));
            // When not selected, the row is shown at half opacity and its clicks are ignored.
            itemView.setAlpha(selected ? 1f : 0.5f);

            if (selected) {
                itemView.setOnClickListener(view -> onClick(view));
            } else {
                itemView.setOnClickListener(null);
            }
        }

        private void onClick(View view) {
            if (iconClickListener != null) {
                iconClickListener.onDefaultIconClick();
            }
        }
    }

    class IconPackIconViewHolder extends ListViewHolder {

        private final TextView label;
        private final ImageView icon;

        IconPackIconViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
        }

        public void bind(IconPackIconItem item) {
            IconSelection selection = item.selection;
            IconPack iconPack = selection.getIconPack();

            String iconPackName = iconPack.getName();
            label.setText(iconPackName);

            // The label is the pack's name, and the image is that pack's drawable named by the
            // selection's entry.
            Drawable iconDrawable = iconPack.getDrawable(selection.getIconEntry().drawableName);
            icon.setImageDrawable(iconDrawable);

            // The click passes the whole selection, so the listener receives both the pack and the
            // chosen entry.
            itemView.setOnClickListener(view -> onClick(selection, view));
        }

        private void onClick(IconSelection selection, View view) {
            if (iconPackIconClickListener != null) {
                iconPackIconClickListener.onIconPackIconClick(selection);
            }
        }
    }

    class IconPackViewHolder extends ListViewHolder {

        private final TextView label;
        private final ImageView icon;

        IconPackViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
        }

        public void bind(IconPackItem item) {
            IconPack iconPack = item.iconPack;

            String iconPackName = iconPack.getName();
            label.setText(iconPackName);

            Drawable iconDrawable;

            // Prefers the pack app's own icon from the package manager; if the package is not
            // found, it falls back to the pack's drawable named "ic_launcher".
            try {
                iconDrawable = packageManager.getApplicationIcon(iconPack.getPackageName());
            }
            catch (PackageManager.NameNotFoundException e) {
                timber.log.Timber.e("onBindViewHolder: error loading application icon, %s", e.getMessage());
                iconDrawable = iconPack.getDrawable("ic_launcher");
            }
            icon.setImageDrawable(iconDrawable);

            itemView.setOnClickListener(view -> onClick(iconPack, view));
        }

        private void onClick(IconPack iconPack, View view) {
            if (iconPackClickListener != null) {
                iconPackClickListener.onIconPackClick(iconPack);
            }
        }
    }

    /**
     * Base for list rows; viewType is fixed at construction and read by getItemViewType.
     */
    abstract class ListItem {

        // view type constants
        static final int SECTION_TYPE = 0;
        /**
         * Each constant maps to one item class and one view holder in onCreateViewHolder, which
         * throws IllegalArgumentException for any other value.
         */
        static final int DEFAULT_TYPE = 1;
        static final int ICON_PACK_ICON_TYPE = 2;
        static final int ICON_PACK_TYPE = 3;

        private final int viewType;

        public ListItem(int viewType) {
            this.viewType = viewType;
        }
    }

    class SectionHeaderItem extends ListItem {

        private final String text;

        SectionHeaderItem(String text) {
            super(ListItem.SECTION_TYPE);
            this.text = text;
        }
    }

    /**
     * Carries the activity info so the holder can load the app's default icon on bind.
     */
    class DefaultIconItem extends ListItem {

        private final String label;
        private final LauncherActivityInfo launcherActivityInfo;

        DefaultIconItem(String label, LauncherActivityInfo launcherActivityInfo) {
            super(ListItem.DEFAULT_TYPE);
            this.label = label;
            this.launcherActivityInfo = launcherActivityInfo;
        }
    }

    /**
     * Wraps one suggested icon from a pack; clicking it reports the IconSelection.
     */
    class IconPackIconItem extends ListItem {

        private final IconSelection selection;

        IconPackIconItem(IconSelection selection) {
            super(ListItem.ICON_PACK_ICON_TYPE);
            this.selection = selection;
        }
    }

    /**
     * Wraps a whole icon pack; clicking it reports that pack to the pack listener.
     */
    class IconPackItem extends ListItem {

        private final IconPack iconPack;

        IconPackItem(IconPack iconPack) {
            super(ListItem.ICON_PACK_TYPE);
            this.iconPack = iconPack;
        }
    }
}
