/*
 * Holder for blank spacer rows; setHeight resizes the row by changing its layout params' height in
 * place.
 */
package com.belmerix.browser.lib.home.list;

import android.view.View;

public class SpacerViewHolder extends BaseViewHolder {
    public SpacerViewHolder(View itemView) {
        super(itemView);
    }

    public void setHeight(int height) {
        itemView.getLayoutParams().height = height;
    }
}
