/*
 * Binds search suggestion rows from a cursor and sends row actions back through a
 * SuggestionListener. Cursors come from the FilterQueryProvider set in the constructor, so
 * filtering drives which rows are shown. newView inflates a row and stores a SuggestionViewHolder
 * in its tag. bindView reads that holder back and sets the icon, title and optional action button
 * according to the row's suggest_type column.
 */
package com.belmerix.launcher3.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;

import logging.Logger;

/**
 * Each cursor needs the columns suggest_type and SUGGEST_COLUMN_TEXT_1; app rows also need
 * package_name and class_name.
 */
class SuggestionsAdapter extends CursorAdapter {

    private final Context context;
    private final SuggestionListener listener;

    /**
     * Callbacks for row actions: selecting a query, selecting an app, and deleting a history
     * entry.
     */
    public interface SuggestionListener {
        void onQuerySelected(String query);
        void onAppSuggestionSelected(ComponentName componentName);
        void onQueryDeleted(String query);
    }

    SuggestionsAdapter(Context context, SuggestionListener listener, FilterQueryProvider queryProvider) {
        // No cursor at first; rows appear once filtering supplies one. The true flag enables
        // automatic requery.
        super(context, null, true);
        this.context = context;
        this.listener = listener;
        setFilterQueryProvider(queryProvider);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // The holder tags the view in its constructor, which bindView relies on when it reads the
        // tag back.
        View view = inflater.inflate(R.layout.search_suggestion, parent, false);
        SuggestionViewHolder viewHolder = new SuggestionViewHolder(view);
        return viewHolder.rootView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A column missing from the cursor makes getColumnIndex return -1, so getInt would fail
        // for that row.
        int type = cursor.getInt(cursor.getColumnIndex("suggest_type"));
        String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

        SuggestionViewHolder viewHolder = (SuggestionViewHolder)view.getTag();
        viewHolder.titleView.setText(query);
        // 0 = history entry, 1 = search suggestion, 2 = app suggestion
        switch (type) {
            case 1:
                viewHolder.iconView.setImageResource(R.drawable.ic_search_light_24dp);
                viewHolder.iconView.setOnClickListener(v -> onSuggestionClick(query, v));
                // Plain suggestions have no secondary action, so the button is hidden for recycled
                // views that showed one.
                viewHolder.actionIcon.setVisibility(View.GONE);
                break;

            case 0:
                viewHolder.iconView.setImageResource(R.drawable.ic_history_light_24dp);
                viewHolder.iconView.setOnClickListener(v -> onHistoryClick(query, v));
                viewHolder.actionIcon.setImageResource(R.drawable.ic_close_light_24dp);
                // The close button removes this entry from history through the listener.
                viewHolder.actionIcon.setOnClickListener(v -> onHistoryDelete(query, v));
                viewHolder.actionIcon.setVisibility(View.VISIBLE);
                break;

            case 2:
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                String className = cursor.getString(cursor.getColumnIndex("class_name"));
                ComponentName componentName = new ComponentName(packageName, className);

                try {
                    // The icon is loaded from the installed activity described by the row's
                    // package and class.
                    Drawable drawable = this.context.getPackageManager().getActivityIcon(componentName);
                    viewHolder.iconView.setImageDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e("bindView: error loading application icon, " + e.getMessage());
                    // Clearing the icon stops a recycled row from keeping the previous app's icon.
                    viewHolder.iconView.setImageDrawable(null);
                }

                viewHolder.iconView.setOnClickListener(v -> onAppIconClick(componentName, v));
                viewHolder.actionIcon.setImageResource(R.drawable.ic_open_in_new_light_24dp);
                // The icon and the open button both report the same component through
                // onAppSuggestionSelected.
                viewHolder.actionIcon.setOnClickListener(v -> onAppLaunchClick(componentName, v));
                viewHolder.actionIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onHistoryClick(String query, View view) {
        listener.onQuerySelected(query);
    }

    private void onHistoryDelete(String query, View view) {
        listener.onQueryDeleted(query);
    }

    private void onSuggestionClick(String query, View view) {
        listener.onQuerySelected(query);
    }

    private void onAppIconClick(ComponentName componentName, View view) {
        listener.onAppSuggestionSelected(componentName);
    }

    private void onAppLaunchClick(ComponentName componentName, View view) {
        listener.onAppSuggestionSelected(componentName);
    }

    /**
     * Found once per inflated row and reused through the view's tag on each bind.
     */
    class SuggestionViewHolder {

        private final View rootView;
        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView actionIcon;

        SuggestionViewHolder(View rootView) {
            rootView.setTag(this);
            this.rootView = rootView;
            // The icon view uses the id edit_query in the search_suggestion layout.
            this.iconView = rootView.findViewById(R.id.edit_query);
            this.titleView = rootView.findViewById(android.R.id.text1);
            this.actionIcon = rootView.findViewById(android.R.id.closeButton);
        }
    }
}
