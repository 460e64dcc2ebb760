/*
 * Common RecyclerView view-holder base that every home-list holder here extends, adding nothing
 * itself.
 */
package com.belmerix.browser.lib.home.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
