/*
 * Stand-in for the Spotify App Remote SDK's ImagesApi. The stand-in player has no album art to give.
 */
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ImageUri;

public class ImagesApi {

    ImagesApi() {
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri) {
        return CallResult.failed(new IllegalArgumentException("no image for " + imageUri));
    }
}
