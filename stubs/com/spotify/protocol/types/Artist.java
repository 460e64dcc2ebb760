/*
 * Stand-in for the Spotify protocol's Artist.
 */
package com.spotify.protocol.types;

public class Artist {

    public final String name;

    public Artist(String name) {
        this.name = name;
    }
}
