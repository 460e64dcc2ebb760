/*
 * Stand-in for the Spotify protocol's CallResult: the answer to one call, handed to the result or the error
 * callback as each is set.
 */
package com.spotify.protocol.client;

public class CallResult<T> {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private final T result;
    private final Throwable error;

    private CallResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> CallResult<T> of(T result) {
        return new CallResult<>(result, null);
    }

    public static <T> CallResult<T> failed(Throwable error) {
        return new CallResult<>(null, error);
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        if (error == null) {
            callback.onResult(result);
        }
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        if (error != null) {
            callback.onError(error);
        }
        return this;
    }
}
