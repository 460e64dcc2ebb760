/*
 * List adapter that shows a fixed array of PopupOption entries in a ListPopupWindow, one row per
 * option with its title and icon. Rows are recycled through a holder stored in the row's tag, and
 * a click dismisses the popup before running the option's own listener.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.belmerix.launcher3.theme.valentine.R;

class PopupOptionAdapter extends BaseAdapter {

    private final ListPopupWindow popup;
    private final LayoutInflater inflater;
    /**
     * Its length is the row count, so it must not be null; each row's id is simply its position.
     */
    private PopupOption[] options;

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    PopupOptionAdapter(Context context, ListPopupWindow popup, PopupOption[] options) {
        this.inflater = LayoutInflater.from(context);
        this.popup = popup;
        this.options = options;
    }


    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public PopupOption getOption(int position) {
        return options[position];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionViewHolder optionViewHolder;
        // A new row gets a holder that tags itself onto the view; a recycled row reuses that
        // holder and skips the view lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.search_bar_popup_option_item, viewGroup, false);
            optionViewHolder = new OptionViewHolder(view);
        } else {
            optionViewHolder = (OptionViewHolder) view.getTag();
        }
        final PopupOption option = getOption(i);
        optionViewHolder.titleView.setText(option.titleRes);
        optionViewHolder.iconView.setImageResource(option.iconRes);
        // The listener is set on every bind because a recycled row may have shown a different
        // option before.
        optionViewHolder.itemView.setOnClickListener(v -> onOptionClicked(option, v));
        return view;
    }

    private void onOptionClicked(PopupOption option, View view) {
        // The popup is closed first, so the option's action runs with the popup already gone.
        popup.dismiss();
        option.clickListener.onClick(view);
    }

    private class OptionViewHolder {

        private final View itemView;
        private final TextView titleView;
        private final ImageView iconView;

        OptionViewHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setTag(this);
            // The row layout must use the platform text1 and icon ids for these lookups to find
            // anything.
            this.titleView = itemView.findViewById(android.R.id.text1);
            this.iconView = itemView.findViewById(android.R.id.icon);
        }
    }
}
