/*
 * Binds a list of whitelisted domain strings to rows, each showing the domain and a delete button.
 * getView inflates a row only when no recycled view is passed in, and it caches the row's two
 * child views in a ViewHolder stored as the view's tag. Pressing delete removes the domain from
 * WhitelistDatabase, then from the shared list, and then refreshes the displayed rows.
 */
package com.belmerix.browser.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.data.WhitelistDatabase;

import java.util.List;

public class WhitelistAdapter extends ArrayAdapter<String> {
    private Context context;
    private int layoutResId;
    private List<String> items;

    public WhitelistAdapter(Context context, int layoutRedId, List<String> items) {
        super(context, layoutRedId ,items);
        this.context = context;
        this.layoutResId = layoutRedId;
        this.items = items;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.domainView = (TextView) view.findViewById(ResourceIds.Ids.whilelist_item_domain);
            viewHolder.cancelButton = (ImageButton) view.findViewById(ResourceIds.Ids.whilelist_item_cancel);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.domainView.setText(items.get(position));
        // The click listener is set on every bind because a recycled row still carries the
        // listener for the position it showed before.
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The domain is read before items.remove, since removing an entry shifts every
                // later entry down by one.
                new WhitelistDatabase(context).deleteDomain(items.get(position));
                // items is the same list passed to super, so this removal is what the adapter
                // shows after notifyDataSetChanged.
                items.remove(position);
                notifyDataSetChanged();
                ToastUtil.show(context, ResourceIds.Strings.toast_delete_successful);
            }
        });

        return view;
    }

    private static class ViewHolder {
        TextView domainView;
        ImageButton cancelButton;
    }
}
