/*
 * Shows one category of an icon pack as a four-column grid and hands a tapped icon to the host
 * activity by casting it to OnIconSelectedListener, so the host must implement that interface.
 * newInstance keeps the pack and category in fields and also stores the pack's package name and
 * the category's index in the arguments. A fragment the system rebuilds after recreation gets only
 * its arguments, so onCreateView reloads both from them when the fields are empty.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.util.IconPack;

/**
 * A grid of the icons of one category of an icon pack. A tap reports the icon to the host activity,
 * which implements OnIconSelectedListener.
 */
public class IconPackFragment extends Fragment {

    public interface OnIconSelectedListener {
        void onIconSelected(IconPack.Icon icon);
    }

    private IconPack iconPack;
    private IconPack.Category category;

    public static IconPackFragment newInstance(IconPack iconPack, IconPack.Category category) {
        IconPackFragment fragment = new IconPackFragment();
        fragment.iconPack = iconPack;
        fragment.category = category;
        Bundle args = new Bundle();
        args.putString("package_name", iconPack.getPackageName());
        // The stored index finds the same category only if the reloaded pack lists its categories
        // in the same order.
        args.putInt("category", iconPack.getCategories().indexOf(category));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (iconPack == null) {
            // Recreated by the fragment manager: read the pack again from the arguments.
            try {
                iconPack = IconLoader.loadPack(getActivity(), getArguments().getString("package_name"));
                category = iconPack.getCategories().get(getArguments().getInt("category"));
            } catch (Exception e) {
                timber.log.Timber.e("onCreateView: error loading icon pack, %s", e.getMessage());
            }
        }
        RecyclerView view = new RecyclerView(inflater.getContext());
        view.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        view.setAdapter(new IconAdapter());
        return view;
    }

    class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IconViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_edit_icon_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            // Positions run from 0 to the category's icon count minus one, the count that
            // getItemCount reports.
            IconPack.Icon icon = category.getIcon(position);
            holder.iconView.setImageDrawable(iconPack.getDrawable(icon.getResourceName()));
            // The icon is captured at each bind, so a recycled holder reports the icon it was last
            // bound to.
            holder.itemView.setOnClickListener(v -> ((OnIconSelectedListener) getActivity()).onIconSelected(icon));
        }

        @Override
        public int getItemCount() {
            return category != null ? category.getIconCount() : 0;
        }

        class IconViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;

            IconViewHolder(@NonNull View itemView) {
                super(itemView);
                // The item layout must contain a view with the framework id android.R.id.icon.
                iconView = itemView.findViewById(android.R.id.icon);
            }
        }
    }
}
