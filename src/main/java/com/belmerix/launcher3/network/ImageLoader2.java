/*
 * Offers Glide entry points. Static helpers bind a request to a view's or a context's lifecycle,
 * and a UrlRequest wrapper loads a URL string. A lazily created instance, shared across the
 * process and holding the application context, hands out IconRequestBuilder managers that carry
 * fixed default options.
 */
package com.belmerix.launcher3.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote images into views, tied to the view's or context's lifecycle, and gives background
 * work a request manager with fixed options.
 */
public final class ImageLoader2 {

    private static ImageLoader2 instance;

    private final Context context;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot create two instances; once the instance exists, the
     * context passed on later calls is not used.
     */
    public static synchronized ImageLoader2 getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the static field from holding an activity
            // alive.
            instance = new ImageLoader2(context.getApplicationContext());
        }
        return instance;
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static UrlRequest load(View view) {
        return new UrlRequest(Glide.with(view));
    }

    public IconRequestBuilder withOptions(RequestOptions options) {
        return new IconRequestBuilder(context, options);
    }

    public static final class UrlRequest {
        private final RequestManager requestManager;

        UrlRequest(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public RequestBuilder<Drawable> url(String url) {
            return requestManager.load(url);
        }
    }
}
