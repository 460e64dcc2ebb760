/*
 * Single-method callback that is handed a RecyclerView view holder, so it can be written as a
 * lambda.
 */
package com.belmerix.launcher3.view;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderCallback {

    void onViewHolder(RecyclerView.ViewHolder holder);
}
