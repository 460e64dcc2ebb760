/*
 * Stand-in for the Spotify protocol's Empty: the answer of a call that returns nothing.
 */
package com.spotify.protocol.types;

public class Empty {
}
