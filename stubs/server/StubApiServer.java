package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the app's servers, which can't be had here: the launcher API (themes, news, sponsored
 * articles, gifs, horoscopes), CPA offers, games, videos and their streams, the browser's sponsored content and
 * search suggestions, weather.gov alerts, OpenWeatherMap and the wallpaper collections. An OkHttp MockWebServer on
 * 127.0.0.1 serves the items stored in stubs/server/*.json with the paging, search, filtering and count
 * limits that each request asks for, plain solid PNGs for the images the items point to
 * (img/RRGGBB.png?w=&h=, or .gif for the GIFs) and a small HTML page for their links (page/NAME). Each host has its own path prefix;
 * {@link #start()} points the host's "NAME.base.url" system property at it.
 */
public final class StubApiServer extends Dispatcher {

    private static final String[] HOSTS =
            {"launcher", "offers", "games", "videos", "content", "suggest", "weathergov", "owm", "wallpapers"};

    private static MockWebServer server;
    private static String baseUrl;

    private final Map<String, JsonObject> files = new HashMap<>();

    /**
     * Starts the server once (later calls reuse it) and sets every NAME.base.url property to it.
     *
     * @return the server's base URL, "http://127.0.0.1:PORT/"
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                MockWebServer s = new MockWebServer();
                s.setDispatcher(new StubApiServer());
                s.start(InetAddress.getByName("127.0.0.1"), 0);
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        }
        for (String host : HOSTS) {
            System.setProperty(host + ".base.url", baseUrl + host + "/");
        }
        return baseUrl;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        try {
            switch (String.join("/", path)) {
                case "launcher/api/themes":
                    return json(data("themes"));
                case "launcher/api/v2/news":
                    return news(intParam(url, "p", 1), intParam(url, "n", 10));
                case "launcher/api/v2/sponsored":
                case "content/api/v2/sponsored":
                    return sponsored(Boolean.parseBoolean(url.queryParameter("blend")), intParam(url, "max", Integer.MAX_VALUE));
                case "launcher/api/v2/gifs":
                    return json(object("data", slice(list("gifs", "gifs"), 0, intParam(url, "count", 25))));
                case "offers/api/cpa":
                    return "json".equals(url.queryParameter("content_type")) ? json(data("offers")) : error(400, "content_type must be json");
                case "games/gamedata.json":
                    return json(data("games"));
                case "videos/api/v2/videos/trending":
                    return trendingVideos(intParam(url, "page", 1));
                case "videos/api/v2/videos/search":
                    return searchVideos(url.queryParameter("query"));
                case "videos/api/v2/videos/info":
                    return videoInfo(url.queryParameter("id"), url.queryParameter("provider"));
                case "videos/api/v2/videos/related":
                    return relatedVideos(url.queryParameter("id"), url.queryParameter("title"), url.queryParameter("provider"));
                case "videos/api/v2/videos/streams":
                    return videoStreams(required(url, "url"));
                case "suggest/complete/search":
                    return "firefox".equals(url.queryParameter("client")) ? suggestions(url.queryParameter("q")) : error(400, "unknown client");
                case "weathergov/alerts":
                    return alerts(url.queryParameter("point"));
                case "owm/weather":
                case "owm/forecast/daily":
                case "owm/forecast":
                    return weather(path.get(path.size() - 1), url);
                case "wallpapers/collections":
                    return collections(url);
                default:
                    break;
            }
            if (path.size() == 4 && String.join("/", path.subList(0, 3)).equals("launcher/api/horoscope")) {
                return horoscope(path.get(3).toLowerCase(Locale.ROOT));
            }
            if (path.size() == 4 && path.get(0).equals("wallpapers") && path.get(1).equals("collections") && path.get(3).equals("photos")) {
                return collectionPhotos(path.get(2), url);
            }
            if (path.size() == 2 && path.get(0).equals("img") && path.get(1).matches("[0-9a-fA-F]{6}\\.(png|gif)")) {
                return image(path.get(1).substring(0, 6), path.get(1).substring(7), intParam(url, "w", 64), intParam(url, "h", 64));
            }
            if (path.size() == 2 && path.get(0).equals("page")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>" + path.get(1) + "</title></head><body><h1>" + path.get(1) + "</h1></body></html>");
            }
            return error(404, "no such path: " + url.encodedPath());
        } catch (IllegalArgumentException e) {
            return error(400, e.getMessage());
        }
    }

    // ---- launcher API

    private MockResponse news(int page, int count) {
        if (page < 1 || count < 1) {
            throw new IllegalArgumentException("p and n start at 1");
        }
        List<JsonElement> items = list("news", "news");
        items.sort(Comparator.comparing((JsonElement e) -> string(e, "pd")).reversed());
        JsonObject out = object("FeedItems", slice(items, (page - 1) * count, count));
        out.addProperty("Page", page);
        out.addProperty("PerPage", count);
        out.addProperty("TotalItems", items.size());
        out.addProperty("HasMoreResults", page * count < items.size());
        return json(out);
    }

    /**
     * blend=true mixes the organic articles in with the sponsored ones; otherwise only sponsored ones come.
     * Each article's slot is its place in the answer.
     */
    private MockResponse sponsored(boolean blend, int max) {
        JsonArray articles = new JsonArray();
        for (JsonElement e : list("sponsored", "articles")) {
            if (articles.size() < max && (blend || e.getAsJsonObject().get("sponsored").getAsBoolean())) {
                JsonObject article = e.getAsJsonObject().deepCopy();
                article.addProperty("slot", articles.size());
                articles.add(article);
            }
        }
        JsonObject out = object("articles", articles);
        out.add("errors", new JsonArray());
        return json(out);
    }

    /**
     * Yesterday's, today's and tomorrow's predictions: each topic's line is picked by sign and date.
     */
    private MockResponse horoscope(String sign) {
        JsonObject data = data("horoscope");
        int index = list("horoscope", "signs").indexOf(new JsonPrimitive(sign));
        if (index < 0) {
            return error(404, "unknown sun sign: " + sign);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sunSign", sign);
        String[] days = {"yesterday", "today", "tomorrow"};
        for (int i = 0; i < days.length; i++) {
            LocalDate date = LocalDate.now().plusDays(i - 1);
            JsonObject prediction = new JsonObject();
            for (String topic : new String[]{"health", "emotions", "profession", "luck", "personal_life", "travel"}) {
                JsonArray lines = data.getAsJsonArray(topic);
                prediction.add(topic, lines.get(Math.floorMod(index + (int) date.toEpochDay(), lines.size())));
            }
            JsonObject day = new JsonObject();
            day.addProperty("status", true);
            day.addProperty("sun_sign", sign);
            day.addProperty("prediction_day", days[i]);
            day.addProperty("prediction_date", date.toString());
            day.add("prediction", prediction);
            out.add(days[i], day);
        }
        return json(out);
    }

    // ---- videos: pages of 4, most viewed first; search, info and related answer with success and errorMsg

    private MockResponse trendingVideos(int page) {
        if (page < 1) {
            throw new IllegalArgumentException("page starts at 1");
        }
        List<JsonElement> videos = list("videos", "videos");
        videos.sort(Comparator.comparing((JsonElement e) -> Long.parseLong(string(e, "views"))).reversed());
        JsonObject out = object("items", slice(videos, (page - 1) * 4, 4));
        out.addProperty("remaining", Math.max(0, videos.size() - page * 4));
        return json(out);
    }

    /** A video matches when every word of the query is in its title or its user's name. */
    private MockResponse searchVideos(String query) {
        if (query == null || query.trim().isEmpty()) {
            return videoResult("videos", new JsonArray(), "query is empty");
        }
        return videoResult("videos", filter(list("videos", "videos"), v -> {
            String text = (string(v, "title") + " " + v.getAsJsonObject().getAsJsonObject("user").get("name").getAsString()).toLowerCase(Locale.ROOT);
            return Arrays.stream(words(query)).allMatch(text::contains);
        }), null);
    }

    private MockResponse videoInfo(String id, String provider) {
        JsonArray found = filter(list("videos", "videos"), v -> string(v, "id").equals(id) && string(v, "provider").equalsIgnoreCase(provider));
        return found.size() > 0 ? videoResult("video", found.get(0), null) : videoResult("video", null, "video not found");
    }

    /** Other videos of the given providers (comma-separated; all when absent), most title words in common first. */
    private MockResponse relatedVideos(String id, String title, String providers) {
        List<String> titleWords = Arrays.asList(words(title == null ? "" : title));
        List<String> wanted = providers == null ? null : Arrays.asList(providers.toLowerCase(Locale.ROOT).split(","));
        List<JsonElement> related = new ArrayList<>();
        for (JsonElement v : filter(list("videos", "videos"), v -> !string(v, "id").equals(id)
                && (wanted == null || wanted.contains(string(v, "provider"))) && shared(titleWords, v) > 0)) {
            related.add(v);
        }
        related.sort(Comparator.comparing((JsonElement v) -> shared(titleWords, v)).reversed());
        return videoResult("videos", slice(related, 0, related.size()), null);
    }

    /**
     * The stream extractor's call: the stored video whose page is at that URL, with its stream URL at each quality
     * (media/ID-QUALITY.mp4 on this server, which holds no video files).
     */
    private MockResponse videoStreams(String pageUrl) {
        JsonArray found = filter(list("videos", "videos"), v -> string(v, "url").equals(pageUrl));
        if (found.size() == 0) {
            return error(404, "no video at " + pageUrl);
        }
        JsonObject streams = new JsonObject();
        for (String quality : new String[]{"360p", "720p"}) {
            streams.addProperty(quality, baseUrl + "media/" + string(found.get(0), "id") + "-" + quality + ".mp4");
        }
        JsonObject out = object("streams", streams);
        out.addProperty("title", string(found.get(0), "title"));
        return json(out);
    }

    private long shared(List<String> titleWords, JsonElement video) {
        return Arrays.stream(words(string(video, "title"))).filter(w -> w.length() > 3 && titleWords.contains(w)).count();
    }

    private MockResponse videoResult(String key, JsonElement value, String errorMsg) {
        JsonObject out = new JsonObject();
        out.addProperty("success", errorMsg == null);
        out.addProperty("errorMsg", errorMsg);
        out.add(key, value);
        return json(out);
    }

    // ---- browser suggestions: [query, [up to 10 stored phrases that start with it]]

    private MockResponse suggestions(String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray matches = filter(list("suggest", "phrases"), p -> !q.isEmpty() && p.getAsString().startsWith(q));
        JsonArray out = new JsonArray();
        out.add(query);
        out.add(slice(matches, 0, 10));
        return json(out);
    }

    // ---- weather.gov alerts whose bounding box [west, south, east, north] holds the point

    private MockResponse alerts(String point) {
        String[] latLon = point == null ? new String[0] : point.split(",");
        if (latLon.length != 2) {
            throw new IllegalArgumentException("point must be lat,lon");
        }
        double lat = Double.parseDouble(latLon[0]), lon = Double.parseDouble(latLon[1]);
        JsonObject out = object("features", filter(list("alerts", "features"), f -> {
            JsonArray box = f.getAsJsonObject().getAsJsonArray("bbox");
            return lon >= box.get(0).getAsDouble() && lat >= box.get(1).getAsDouble()
                    && lon <= box.get(2).getAsDouble() && lat <= box.get(3).getAsDouble();
        }));
        out.addProperty("type", "FeatureCollection");
        return json(out);
    }

    // ---- OpenWeatherMap: current weather, daily forecast (cnt days) and 3-hourly forecast for the nearest stored
    // place; sunrise and sunset are stored as hours after midnight UTC

    private MockResponse weather(String call, HttpUrl url) {
        // Unlike the public OpenWeatherMap API, which can also look a place up by city name and
        // refuses requests that carry no appid key, this stub needs lat and lon, never reads appid
        // and answers with the stored place nearest to the given coordinates rather than with data
        // for those coordinates themselves.
        double lat = Double.parseDouble(required(url, "lat")), lon = Double.parseDouble(required(url, "lon"));
        String units = url.queryParameter("units");
        JsonObject place = null;
        for (JsonElement p : list("weather", "places")) {
            if (place == null || distance(p, lat, lon) < distance(place, lat, lon)) {
                place = p.getAsJsonObject();
            }
        }
        long now = System.currentTimeMillis() / 1000, midnight = now - now % 86400;
        JsonObject coord = new JsonObject();
        coord.add("lat", place.get("lat"));
        coord.add("lon", place.get("lon"));
        if (call.equals("weather")) {
            JsonObject c = place.getAsJsonObject("current");
            JsonObject out = new JsonObject();
            out.add("coord", coord);
            out.add("weather", condition(c));
            out.addProperty("base", "stations");
            out.add("main", main(c, c.get("temp").getAsDouble(), c.get("min").getAsDouble(), c.get("max").getAsDouble(), units));
            out.add("wind", wind(c, units));
            out.add("clouds", object("all", c.get("clouds")));
            out.addProperty("dt", now);
            JsonObject sys = new JsonObject();
            sys.add("country", place.get("country"));
            sys.addProperty("sunrise", midnight + (long) (place.get("sunrise").getAsDouble() * 3600));
            sys.addProperty("sunset", midnight + (long) (place.get("sunset").getAsDouble() * 3600));
            out.add("sys", sys);
            out.add("id", place.get("id"));
            out.add("name", place.get("name"));
            out.addProperty("cod", 200);
            return json(out);
        }
        boolean daily = call.equals("daily");
        JsonArray stored = place.getAsJsonArray(daily ? "daily" : "hourly");
        int count = Math.min(stored.size(), intParam(url, "cnt", stored.size()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject s = stored.get(i).getAsJsonObject(), item = new JsonObject();
            long dt = daily ? midnight + 12 * 3600 + i * 86400L : now - now % 10800 + (i + 1) * 10800L;
            item.addProperty("dt", dt);
            item.add("weather", condition(s));
            item.add("humidity", s.get("humidity"));
            if (daily) {
                double min = s.get("min").getAsDouble(), max = s.get("max").getAsDouble();
                JsonObject temp = new JsonObject();
                temp.addProperty("day", degrees(max, units));
                temp.addProperty("min", degrees(min, units));
                temp.addProperty("max", degrees(max, units));
                temp.addProperty("night", degrees(min, units));
                temp.addProperty("eve", degrees((min + max) / 2, units));
                temp.addProperty("morn", degrees((min + max) / 2, units));
                item.add("temp", temp);
                item.addProperty("speed", speed(s.get("wind").getAsDouble(), units));
                item.add("clouds", s.get("clouds"));
                item.add("rain", s.get("rain"));
                item.add("snow", s.get("snow"));
            } else {
                double temp = s.get("temp").getAsDouble();
                item.add("main", main(s, temp, temp, temp, units));
                item.add("wind", wind(s, units));
                item.addProperty("dt_txt", format.format(dt * 1000));
            }
            list.add(item);
        }
        JsonObject city = new JsonObject();
        city.add("id", place.get("id"));
        city.add("name", place.get("name"));
        city.add("coord", coord);
        city.add("country", place.get("country"));
        JsonObject out = object("city", city);
        out.addProperty("cod", "200");
        out.addProperty("message", 0);
        out.addProperty("cnt", count);
        out.add("list", list);
        return json(out);
    }

    private static double distance(JsonElement place, double lat, double lon) {
        double dLat = place.getAsJsonObject().get("lat").getAsDouble() - lat, dLon = place.getAsJsonObject().get("lon").getAsDouble() - lon;
        return dLat * dLat + dLon * dLon;
    }

    private JsonArray condition(JsonObject stored) {
        JsonArray names = data("weather").getAsJsonObject("conditions").getAsJsonArray(stored.get("sky").getAsString());
        JsonObject c = new JsonObject();
        c.add("id", stored.get("sky"));
        c.add("main", names.get(0));
        c.add("description", names.get(1));
        c.add("icon", names.get(2));
        JsonArray out = new JsonArray();
        out.add(c);
        return out;
    }

    private static JsonObject main(JsonObject stored, double temp, double min, double max, String units) {
        JsonObject main = new JsonObject();
        main.addProperty("temp", degrees(temp, units));
        main.addProperty("temp_min", degrees(min, units));
        main.addProperty("temp_max", degrees(max, units));
        main.add("pressure", stored.get("pressure"));
        main.add("humidity", stored.get("humidity"));
        return main;
    }

    private static JsonObject wind(JsonObject stored, String units) {
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", speed(stored.get("wind").getAsDouble(), units));
        wind.addProperty("deg", stored.has("deg") ? stored.get("deg").getAsInt() : 0);
        return wind;
    }

    /** Stored temperatures are Celsius: metric keeps them, imperial gives Fahrenheit, anything else Kelvin. */
    private static double degrees(double celsius, String units) {
        double value = "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(value * 100) / 100.0;
    }

    /** Stored speeds are metres a second; imperial gives miles an hour. */
    private static double speed(double metresPerSecond, String units) {
        return "imperial".equals(units) ? Math.round(metresPerSecond * 223.694) / 100.0 : metresPerSecond;
    }

    // ---- wallpaper collections (Unsplash-like): pages start at 1 (0 is taken as 1), per_page up to 30

    private MockResponse collections(HttpUrl url) {
        List<JsonElement> collections = list("wallpapers", "collections");
        JsonArray out = new JsonArray();
        for (JsonElement e : page(collections, url)) {
            JsonObject collection = e.getAsJsonObject().deepCopy();
            JsonArray photos = photosOf(string(e, "id"));
            collection.addProperty("total_photos", photos.size());
            collection.add("cover_photo", photos.size() > 0 ? photos.get(0) : null);
            out.add(collection);
        }
        return json(out).setHeader("X-Total", collections.size());
    }

    private MockResponse collectionPhotos(String id, HttpUrl url) {
        if (filter(list("wallpapers", "collections"), c -> string(c, "id").equals(id)).size() == 0) {
            return error(404, "no such collection: " + id);
        }
        List<JsonElement> photos = new ArrayList<>();
        photosOf(id).forEach(photos::add);
        return json(page(photos, url)).setHeader("X-Total", photos.size());
    }

    private JsonArray page(List<JsonElement> items, HttpUrl url) {
        int page = Math.max(1, intParam(url, "page", 1)), perPage = Math.min(30, intParam(url, "per_page", 10));
        if (perPage < 1) {
            throw new IllegalArgumentException("per_page starts at 1");
        }
        return slice(items, (page - 1) * perPage, perPage);
    }

    /** A collection's photos, each with its image URLs at five sizes. */
    private JsonArray photosOf(String collectionId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(list("wallpapers", "photos"), p -> string(p, "collection").equals(collectionId))) {
            String color = string(e, "color");
            JsonObject urls = new JsonObject();
            String[][] sizes = {{"raw", "1080"}, {"full", "1080"}, {"regular", "540"}, {"small", "270"}, {"thumb", "100"}};
            for (String[] size : sizes) {
                int w = Integer.parseInt(size[1]);
                urls.addProperty(size[0], baseUrl + "img/" + color + ".png?w=" + w + "&h=" + w * 16 / 9);
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("id", string(e, "id"));
            photo.addProperty("width", 1080);
            photo.addProperty("height", 1920);
            photo.addProperty("color", "#" + color);
            photo.add("urls", urls);
            photo.add("user", object("username", e.getAsJsonObject().get("user")));
            out.add(photo);
        }
        return out;
    }

    // ---- images and helpers

    private static MockResponse image(String rgb, String format, int w, int h) {
        if (w < 1 || h < 1 || w > 2048 || h > 2048) {
            throw new IllegalArgumentException("w and h must be 1 to 2048");
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Integer.parseInt(rgb, 16));
        image.setRGB(0, 0, w, h, pixels, 0, w);
        Buffer body = new Buffer();
        try {
            ImageIO.write(image, format, body.outputStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/" + format).setBody(body);
    }

    /** A data file from stubs/server, with $BASE/ turned into this server's URL. */
    private synchronized JsonObject data(String name) {
        return files.computeIfAbsent(name, n -> {
            try {
                String text = new String(Files.readAllBytes(Paths.get("stubs", "server", n + ".json")), StandardCharsets.UTF_8);
                return new JsonParser().parse(text.replace("$BASE/", baseUrl)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private List<JsonElement> list(String file, String key) {
        List<JsonElement> out = new ArrayList<>();
        data(file).getAsJsonArray(key).forEach(out::add);
        return out;
    }

    private static JsonArray filter(Iterable<JsonElement> items, Predicate<JsonElement> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (test.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray slice(Iterable<JsonElement> items, int from, int count) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : items) {
            if (i >= from && i - from < count) {
                out.add(e);
            }
            i++;
        }
        return out;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static String string(JsonElement item, String key) {
        return item.getAsJsonObject().get(key).getAsString();
    }

    private static String[] words(String text) {
        return text.toLowerCase(Locale.ROOT).trim().split("\\W+");
    }

    private static String required(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        if (value == null) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String value = url.queryParameter(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return json(body).setResponseCode(code);
    }
}
