/*
 * Stand-in for the video stream extractor library: told of the streams found for a video page, or of the
 * failure. Called on a background thread.
 */
package extractor;

public interface StreamCallback {
    void onSuccess(VideoStream videoStream);

    void onFailure(Throwable throwable);
}
