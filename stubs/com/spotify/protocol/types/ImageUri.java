/*
 * Stand-in for the Spotify protocol's ImageUri: which image of the Spotify app is meant.
 */
package com.spotify.protocol.types;

public class ImageUri {

    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "ImageUri{" + raw + "}";
    }
}
