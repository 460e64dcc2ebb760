package com.belmerix.launcher3.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;

/**
 * A request manager for work off any screen, such as fetching offer icons in the background. It
 * is always started and applies the given options to every request.
 */
public class IconRequestBuilder extends RequestManager {

    private static final Lifecycle ALWAYS_STARTED = new Lifecycle() {
        @Override
        public void addListener(LifecycleListener listener) {
            listener.onStart();
        }

        @Override
        public void removeListener(LifecycleListener listener) {
        }
    };

    IconRequestBuilder(Context context, RequestOptions options) {
        super(Glide.get(context), ALWAYS_STARTED, Collections::emptySet, context);
        setDefaultRequestOptions(options);
    }
}
