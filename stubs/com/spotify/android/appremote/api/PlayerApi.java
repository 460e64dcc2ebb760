/*
 * Stand-in for the Spotify App Remote SDK's PlayerApi. The stand-in player has nothing playing: its state has
 * no track and is paused, and each command is accepted.
 */
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;

public class PlayerApi {

    PlayerApi() {
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        return new Subscription<>(new PlayerState(null, true, 0));
    }

    public CallResult<Empty> pause() {
        return CallResult.of(new Empty());
    }

    public CallResult<Empty> resume() {
        return CallResult.of(new Empty());
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return CallResult.of(new Empty());
    }

    public CallResult<Empty> skipPrevious() {
        return CallResult.of(new Empty());
    }

    public CallResult<Empty> skipNext() {
        return CallResult.of(new Empty());
    }
}
