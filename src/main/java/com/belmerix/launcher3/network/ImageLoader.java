package com.belmerix.launcher3.network;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads local images (drawables, asset and file uris) into views, tied to the view's screen.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
