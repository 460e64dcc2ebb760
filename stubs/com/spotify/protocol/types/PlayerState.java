/*
 * Stand-in for the Spotify protocol's PlayerState: the track, whether it is paused and where it is.
 */
package com.spotify.protocol.types;

public class PlayerState {

    public final Track track;
    public final boolean isPaused;
    public final long playbackPosition;

    public PlayerState(Track track, boolean isPaused, long playbackPosition) {
        this.track = track;
        this.isPaused = isPaused;
        this.playbackPosition = playbackPosition;
    }
}
