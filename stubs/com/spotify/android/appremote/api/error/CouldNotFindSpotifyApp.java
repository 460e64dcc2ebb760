/*
 * Stand-in for the Spotify App Remote SDK's CouldNotFindSpotifyApp: the Spotify app is not installed.
 */
package com.spotify.android.appremote.api.error;

public class CouldNotFindSpotifyApp extends Exception {
    public CouldNotFindSpotifyApp() {
        super("the Spotify app is not installed");
    }
}
