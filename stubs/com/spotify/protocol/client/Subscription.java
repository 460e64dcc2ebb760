/*
 * Stand-in for the Spotify protocol's Subscription: events from the Spotify app; the stand-in sends its one
 * current value.
 */
package com.spotify.protocol.client;

public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T event);
    }

    private final T current;

    public Subscription(T current) {
        this.current = current;
    }

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        callback.onEvent(current);
        return this;
    }

    // The stand-in sends its one value at once and nothing after it, so there is nothing left to stop.
    public void cancel() {
    }
}
