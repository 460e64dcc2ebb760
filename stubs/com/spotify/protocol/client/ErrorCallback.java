/*
 * Stand-in for the Spotify protocol's ErrorCallback: a failed call's error.
 */
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
