/*
 * Stand-in for the video stream extractor library: resolves a video page URL to its streams. It asks the videos
 * API server, GET {videos.base.url}api/v2/videos/streams?url=PAGE_URL, which answers
 * {"title": "...", "streams": {"720p": "https://...", ...}}.
 */
package extractor;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoStreamLoader {

    private static VideoStreamLoader instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized VideoStreamLoader getInstance() {
        if (instance == null) {
            instance = new VideoStreamLoader();
        }
        return instance;
    }

    /**
     * The referrer, when given, is sent as the Referer header.
     */
    public void fetchVideo(String videoUrl, String referrer, final StreamCallback callback) {
        HttpUrl url = HttpUrl.get(System.getProperty("videos.base.url", "https://videos.example/"))
                .newBuilder()
                .addPathSegments("api/v2/videos/streams")
                .addQueryParameter("url", videoUrl)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        if (referrer != null) {
            request.header("Referer", referrer);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("streams request failed, HTTP " + response.code());
                    }
                    VideoStream stream = new Gson().fromJson(response.body().string(), VideoStream.class);
                    if (stream == null || stream.getStreams() == null) {
                        throw new IOException("no streams for " + videoUrl);
                    }
                    callback.onSuccess(stream);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
