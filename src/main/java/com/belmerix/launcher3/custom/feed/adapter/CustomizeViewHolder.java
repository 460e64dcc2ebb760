/*
 * Binds a single customize button: its background is tinted with the card color, and its clicks go
 * to the feed listener after a "customize" action is logged.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.view.View;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.FeedViewHolder;
import com.belmerix.launcher3.theme.valentine.R;

public class CustomizeViewHolder extends FeedViewHolder {

    private final View customizeButton;

    public CustomizeViewHolder(View itemView) {
        super(itemView);
        this.customizeButton = itemView.findViewById(R.id.customize_button);
    }

    public void bindTo(FeedActionListener listener, @ColorInt int tint) {
        this.customizeButton.setBackgroundTintList(ColorStateList.valueOf(tint));

        // A new click handler is set on each bind, so a recycled holder calls the listener from
        // its latest bind.
        this.customizeButton.setOnClickListener(v -> onCustomizeClick(listener, v));
    }

    private static void onCustomizeClick(FeedActionListener listener, View view) {
        // With a null listener, the click is ignored and nothing is logged.
        if (listener != null) {
            listener.logAction("customize");
            listener.onViewClick(view);
        }
    }

    @Override
    public void unbind() {
        // nothing to do here
    }

}
