/*
 * A FrameLayout that fills itself with the cc_search_bar_view layout as soon as it is built, so it
 * works the same whether it comes from XML or from code.
 */
package com.belmerix.launcher3.custom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belmerix.launcher3.theme.valentine.R;

public class SearchBarView extends FrameLayout {

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children of this frame.
        inflate(context, R.layout.cc_search_bar_view, this);
    }
}
