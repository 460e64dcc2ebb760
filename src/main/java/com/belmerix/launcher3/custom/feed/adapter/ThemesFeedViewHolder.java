/*
 * Shows one feed row with a title, a "view more" link and a nested RecyclerView of recommended
 * themes. The constructor looks up the views once and wires the link to open PersonalizeActivity.
 * Each bind recolors the title and link and installs a new ThemesAdapter over the given list.
 * Tapping a theme reports it to the FeedActionListener and logs the click.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.List;

public class ThemesFeedViewHolder extends BaseFeedAdapter.FeedViewHolder{
    private final TextView titleText;
    private final TextView viewMoreText;
    private final RecyclerView themesRecyclerView;

    public ThemesFeedViewHolder(View itemView) {
        super(itemView);

        final Context context = itemView.getContext();

        titleText = itemView.findViewById(R.id.title_text);
        viewMoreText = itemView.findViewById(R.id.view_more_text);
        // The lambda captures the row's own context, so the link works before any bind and does
        // not depend on the listener.
        viewMoreText.setOnClickListener(view -> startPersonalizeActivity(context, view));
        themesRecyclerView = itemView.findViewById(R.id.themes_recycler_view);
    }

    /**
     * Each call builds a new adapter instead of reusing one, so the nested list and its listener
     * are replaced together on every rebind.
     */
    public void bind(FeedActionListener listener, List<RecommendedTheme> themes, @ColorInt int titleTextColor){
        titleText.setTextColor(titleTextColor);
        viewMoreText.setTextColor(titleTextColor);
        themesRecyclerView.setAdapter(new ThemesAdapter(itemView.getContext(), listener, themes));
    }

    @Override
    public void unbind() {

    }


    /**
     * Starts PersonalizeActivity with extras "page" set to 1 and "home_as_up" set to true.
     */
    private static void startPersonalizeActivity(Context context, View view){
        Intent intent = new Intent(context, PersonalizeActivity.class)
                .putExtra("page", 1)
                .putExtra("home_as_up", true);
        context.startActivity(intent);
    }


    /**
     * Keeps the list reference it is given without copying it, so the item count follows that same
     * list object.
     */
    class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder>{
        private final LayoutInflater inflater;
        private final FeedActionListener listener;
        private final List<RecommendedTheme> themes;

        ThemesAdapter(Context context, FeedActionListener listener, List<RecommendedTheme> themes) {
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
            this.themes = themes;
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.cc_item_themes_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            holder.bind(themes.get(position));
            // The lambda captures the holder rather than the position, so the position is read
            // when the tap happens, not when the row was bound.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }

        private void onItemClicked(ThemeViewHolder holder, View view) {
            // getAdapterPosition returns NO_POSITION while the holder's data is pending or
            // removed; the guard drops such taps, and also taps when there is no listener.
            if(listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onThemeClicked(themes.get(holder.getAdapterPosition()));
                listener.logItemClick("theme");
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items, so the nested list shows empty instead of throwing.
            return themes != null ? themes.size() : 0;
        }

        class ThemeViewHolder extends RecyclerView.ViewHolder{
            private final ImageView icon;
            private final TextView label;

            ThemeViewHolder(@NonNull View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.theme_icon);
                label = itemView.findViewById(R.id.theme_label);
            }

            public void bind(RecommendedTheme model){
                // The icon is loaded from the model's URL into the same view, and the label shows
                // the app title.
                ImageLoader2.with(icon)
                        .load(model.getIconUrl())
                        .into(icon);
                label.setText(model.getAppTitle());
            }
        }
    }
}
