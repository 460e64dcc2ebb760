package com.belmerix.launcher3.util;

import android.view.View;

/**
 * Told which item of a list was tapped, with the view that was tapped.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
