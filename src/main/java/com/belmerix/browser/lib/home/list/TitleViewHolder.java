/*
 * Holds the android.R.id.title TextView of a title row and sets its text through setTitle.
 */
package com.belmerix.browser.lib.home.list;

import android.view.View;
import android.widget.TextView;

public class TitleViewHolder extends BaseViewHolder {
    private final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(android.R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
