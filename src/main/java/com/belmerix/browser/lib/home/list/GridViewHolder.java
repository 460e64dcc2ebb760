/*
 * Binds a GridItem to a grid row: its title goes into the title view, and its cover bitmap is
 * loaded by filename through CacheUtils.
 */
package com.belmerix.browser.lib.home.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.util.CacheUtils;
import com.belmerix.browser.lib.view.GridItem;

public class GridViewHolder extends BaseViewHolder {
    private final TextView titleView;
    private final ImageView coverView;

    public GridViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(ResourceIds.id.grid_item_title);
        coverView = (ImageView) itemView.findViewById(ResourceIds.id.grid_item_cover);
    }

    public void bind(GridItem item) {
        titleView.setText(item.getTitle());
        // The bitmap is loaded inside bind, on the calling thread, each time the row is bound.
        coverView.setImageBitmap(CacheUtils.loadBitmap(itemView.getContext(), item.getFilename()));
    }
}
