/*
 * Stand-in for the Spotify App Remote SDK's SpotifyDisconnectedException: the link to the Spotify app is lost.
 */
package com.spotify.android.appremote.api.error;

public class SpotifyDisconnectedException extends Exception {
    public SpotifyDisconnectedException() {
        super("disconnected from the Spotify app");
    }
}
