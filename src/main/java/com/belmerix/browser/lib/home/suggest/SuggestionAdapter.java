/*
 * List adapter for a single-line dropdown that shows either the full suggestion list or, after
 * filtering, the subset that matches the typed text. SuggestionFilter computes matches on the
 * Filter's worker thread. publishResults then stores them in the filtered field, and from then on
 * getCount, getSuggestion and getView all read from that list. Rows reuse their views through a
 * holder attached to each view as its tag.
 */
package com.belmerix.browser.lib.home.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    private final List<String> items;
    /**
     * Null until the first filter result arrives; while it is null, the adapter shows every item.
     */
    private List<String> filtered;

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    public SuggestionAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public int getCount() {
        return filtered != null ? filtered.size() : items.size();
    }

    public String getSuggestion(int position) {
        return filtered != null ? filtered.get(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            vh = new SuggestionViewHolder(convertView);
        } else {
            // A recycled row already carries its holder as its tag, set in the
            // SuggestionViewHolder constructor.
            vh = (SuggestionViewHolder) convertView.getTag();
        }

        vh.label.setText(getSuggestion(position));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter();
    }

    private class SuggestionViewHolder {
        private final TextView label;

        public SuggestionViewHolder(View convertView) {
            // The tag lets getView recover this holder when the view is recycled, without
            // repeating findViewById.
            convertView.setTag(this);
            label = (TextView) convertView.findViewById(android.R.id.text1);
        }
    }

    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<String> values = new ArrayList<>();
            // An empty or null constraint yields an empty result. So once filtering has run,
            // clearing the text shows no suggestions rather than all of them.
            if (!TextUtils.isEmpty(constraint)) {
                // Both sides are lowercased, so typing "Wea" matches "weather".
                String match = constraint.toString().toLowerCase();
                for (String item : items) {
                    if (item.toLowerCase().contains(match)) {
                        values.add(item);
                    }
                }
            }
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list on the main thread; notifyDataSetChanged then makes the dropdown
            // re-read getCount and getView.
            filtered = (List<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
