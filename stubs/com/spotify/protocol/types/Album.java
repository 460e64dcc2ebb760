/*
 * Stand-in for the Spotify protocol's Album.
 */
package com.spotify.protocol.types;

public class Album {

    public final String name;

    public Album(String name) {
        this.name = name;
    }
}
