/*
 * Stand-in for the video stream extractor library: a video's title and its stream URLs by quality ("720p", ...).
 */
package extractor;

import java.util.Map;

public class VideoStream {

    private String title;
    private Map<String, String> streams;

    public String getTitle() {
        return title;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
