/*
 * Stand-in for the Spotify protocol's Track: what is playing.
 */
package com.spotify.protocol.types;

public class Track {

    public final String name;
    public final Artist artist;
    public final Album album;
    public final long duration;
    public final ImageUri imageUri;

    public Track(String name, Artist artist, Album album, long duration, ImageUri imageUri) {
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.imageUri = imageUri;
    }
}
