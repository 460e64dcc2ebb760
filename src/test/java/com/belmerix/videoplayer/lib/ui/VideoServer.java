package com.belmerix.videoplayer.lib.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves six videos the way the videos API does, pages of 4, on this machine, and points the
 * "videos.base.url" setting at it.
 */
class VideoServer extends Dispatcher {

    final MockWebServer server = new MockWebServer();
    final JsonArray videos = new JsonArray();

    VideoServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        add("yt1", "youtube", "Chocolate cake for two", "184200", 412, "Kitchen Table", "watch?v=yt1");
        add("yt2", "youtube", "Top ten goals of the season", "902311", 655, "Sports Wire", "watch?v=yt2");
        add("vm1", "vimeo", "Chocolate truffles in ten minutes", "56020", 3725, "Kitchen Table", "https://api.vimeo.example/videos/vm1");
        add("vm2", "vimeo", "Night sky timelapse", "1500", 59, "Star Lab", "https://api.vimeo.example/videos/vm2");
        add("tw1", "twitch", "Speedrun practice", "0", 7300, "Runner", "twitch/tw1");
        add("tw2", "twitch", "Chess finals", "12", 1800, "Board Room", "twitch/tw2");
        System.setProperty("videos.base.url", server.url("/").toString());
    }

    private void add(String id, String provider, String title, String views, int duration, String channel, String url) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("provider", provider);
        v.addProperty("title", title);
        v.addProperty("url", url.startsWith("https:") ? url : server.url("/page/" + url).toString());
        v.addProperty("views", views);
        v.addProperty("duration", duration);
        JsonObject user = new JsonObject();
        user.addProperty("name", channel);
        v.add("user", user);
        JsonObject image = new JsonObject();
        image.addProperty("link", server.url("/img/" + id + ".png").toString());
        v.add("image", image);
        videos.add(v);
    }

    JsonObject video(int i) {
        return videos.get(i).getAsJsonObject();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        JsonObject out = new JsonObject();
        JsonArray found = new JsonArray();
        switch (url.encodedPath()) {
            case "/api/v2/videos/trending":
                int page = Integer.parseInt(url.queryParameter("page"));
                for (int i = (page - 1) * 4; i < Math.min(page * 4, videos.size()); i++) found.add(videos.get(i));
                out.add("items", found);
                out.addProperty("remaining", Math.max(0, videos.size() - page * 4));
                break;
            case "/api/v2/videos/search":
            case "/api/v2/videos/related":
                String words = url.queryParameter(url.encodedPath().endsWith("search") ? "query" : "title");
                for (int i = 0; i < videos.size(); i++) {
                    String title = video(i).get("title").getAsString();
                    if (!video(i).get("id").getAsString().equals(url.queryParameter("id"))
                            && title.toLowerCase().contains(words.split(" ")[0].toLowerCase())) found.add(videos.get(i));
                }
                out.addProperty("success", true);
                out.add("videos", found);
                break;
            case "/api/v2/videos/info":
                for (int i = 0; i < videos.size(); i++) {
                    if (video(i).get("id").getAsString().equals(url.queryParameter("id"))) out.add("video", videos.get(i));
                }
                out.addProperty("success", out.has("video"));
                break;
            case "/api/v2/videos/streams":
                JsonObject streams = new JsonObject();
                streams.addProperty("360p", server.url("/media/360.mp4").toString());
                streams.addProperty("720p", server.url("/media/720.mp4").toString());
                out.addProperty("title", "Stream of " + url.queryParameter("url"));
                out.add("streams", streams);
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    void stop() throws IOException {
        System.clearProperty("videos.base.url");
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
