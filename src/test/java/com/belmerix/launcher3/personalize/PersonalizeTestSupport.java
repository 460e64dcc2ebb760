package com.belmerix.launcher3.personalize;

import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.settings.LauncherPrefs;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Shared steps of the personalize tests. Screens that join classes of other areas are reached by
 * name, and their tests are skipped while those classes are not yet in the build.
 */
public final class PersonalizeTestSupport {
    public static final String APP = "com.belmerix.launcher3.theme.valentine";

    private PersonalizeTestSupport() {
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> screen(String className) {
        return (Class<? extends Activity>) type(className);
    }

    public static Class<?> type(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            assumeTrue(className + " is not in the build yet", false);
            return null;
        }
    }

    /**
     * LauncherPrefs, ThemeManager and the view-model factory keep the first application they saw; each
     * test has a new one.
     */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(LauncherPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(com.belmerix.launcher3.personalize.themes.data.ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * A local server with the few items these tests read: recommended themes (api/themes), wallpaper
     * collections and their photos, and a photo. The app's HTTP client is pointed at it.
     */
    public static MockWebServer startServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String base = server.url("/").toString();
                if (path.startsWith("/api/themes")) {
                    return json("{\"themes\":["
                            + theme(7, "com.belmerix.launcher3.theme.roses", "Roses Theme", base)
                            + "," + theme(7, "com.belmerix.launcher3.theme.roses", "Roses Theme", base)
                            + "," + theme(8, APP, "Valentine Theme", base) + "]}");
                } else if (path.startsWith("/collections/c1/photos")) {
                    return json("[{\"id\":\"p1\",\"urls\":{\"regular\":\"" + base + "photo.png\",\"full\":\"" + base + "photo.png\"}}]");
                } else if (path.startsWith("/collections")) {
                    return json("[{\"id\":\"c1\",\"title\":\"Pink skies\",\"total_photos\":12,\"user\":{\"username\":\"rosa\",\"name\":\"Rosa\"},"
                            + "\"cover_photo\":{\"id\":\"p1\",\"urls\":{\"regular\":\"" + base + "photo.png\"}}}]");
                } else if (path.startsWith("/photo.png")) {
                    Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(Color.MAGENTA);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        HttpUrl url = server.url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(url.host()).port(url.port()).build()).build()))
                .build();
        ReflectionHelpers.setField(HubLauncherApplication.getInstance(), "httpClient", client);
        ReflectionHelpers.setField(HubLauncherApplication.getInstance(), "launcherApi", null);
        System.setProperty("wallpapers.base.url", url.toString());
        return server;
    }

    private static String theme(int id, String packageName, String title, String base) {
        return "{\"themeID\":" + id + ",\"packageName\":\"" + packageName + "\",\"appTitle\":\"" + title
                + "\",\"developer\":\"Belmerix\",\"price\":\"Free\",\"iconURL\":\"" + base + "photo.png\"}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view of the shown fragment of that class name (a page, or a dialog's host), or null. */
    public static View fragmentView(Activity activity, String simpleName) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Clicks the list row (or its child of that id, when id is not 0) that shows the text. */
    public static void clickRow(ViewGroup list, String text, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                (id != 0 ? row.findViewById(id) : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
