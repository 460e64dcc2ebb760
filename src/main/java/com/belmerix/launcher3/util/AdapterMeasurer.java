/*
 * Finds the widest item view an Adapter produces. It builds each position's view inside a
 * throwaway FrameLayout parent and measures it with no width or height limit; the result is in
 * pixels and is 0 for an empty adapter.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class AdapterMeasurer {

    public static int measureMaxItemWidth(Context context, Adapter adapter) {
        int maxWidth = 0;
        View view = null;
        FrameLayout root = null;
        int itemType = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // The previous view is passed back to getView only while the view type stays the same;
            // on a type change it is dropped so the adapter builds a fresh view of the new type.
            if (positionType != itemType) {
                itemType = positionType;
                view = null;
            }
            if (root == null) {
                root = new FrameLayout(context);
            }
            view = adapter.getView(i, view, root);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

}
