package com.belmerix.launcher3.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.services.FirebaseMessagingService;
import com.belmerix.launcher3.settings.LauncherPrefs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OffersServerApplication.class)
public class AppCpaSyncServiceTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/cpa?content_type=json")) {
                    return new MockResponse().setBody(offersJson());
                }
                if (request.getPath().startsWith("/icons/")) {
                    return new MockResponse().setBody(new Buffer().write(icon()));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        OffersServerApplication.server = server;
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void thePushMessageSyncsTheValidOffersWithTheirIconsAndSchedulesTheNextSync() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.offer.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        LauncherPrefs.getInstance(app).putStringSet2("cpas_installed", Collections.singleton("com.offer.old"));
        LauncherPrefs.getInstance(app).putLong("last_app_cpas_sync", System.currentTimeMillis());

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/cpas_updated");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm soon = alarms.peekNextScheduledAlarm();
        assertTrue(soon.triggerAtTime - System.currentTimeMillis() <= 1000);
        alarms.fireAlarm(soon);
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppCpaSyncService.class, sync).create().startCommand(0, 1);
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        assertEquals(List.of("com.offer.mail", "com.offer.racer"), stored("packageName"));
        Cursor row = query("SELECT icon, installUri, appIdSub, gaIdSub, reviewCount, starRating FROM cpa"
                + " WHERE packageName = 'com.offer.racer'");
        row.moveToFirst();
        byte[] icon = row.getBlob(0);
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(icon, 0, icon.length).getPixel(4, 4));
        assertEquals("https://track.example/racer", row.getString(1));
        assertEquals("aff_sub", row.getString(2));
        assertEquals("gaid", row.getString(3));
        assertEquals(120, row.getLong(4));
        assertEquals(4.2f, row.getFloat(5), 0.001f);
        row.close();
    }

    @Test
    public void theClearActionDeletesTheStoredOffers() throws Exception {
        AppCpa offer = new AppCpa();
        offer.packageName = "com.offer.racer";
        Thread insert = new Thread(() -> HubLauncherApplication.getInstance().getAppCpaDao()
                .insertOffers(Collections.singletonList(offer)));
        insert.start();
        insert.join();

        Intent clear = new Intent(app, AppCpaSyncService.class).setAction("com.belmerix.launcher3.action.APP_CPA_CLEAR");
        Robolectric.buildService(AppCpaSyncService.class, clear).create().startCommand(0, 1);

        waitFor(() -> stored("packageName").isEmpty());
    }

    private String offersJson() {
        return "{\"offers\":["
                + offer("com.offer.racer", "Racer", "game", "aff_sub", "gaid")
                + "," + offer("com.offer.mail", "Mail", "app", "aff_sub", "gaid")
                + "," + offer("com.offer.broken", "Broken", "app", "aff_sub", "")
                + "," + offer("com.offer.installed", "Installed", "game", "aff_sub", "gaid")
                + "," + offer("com.offer.old", "Old", "game", "aff_sub", "gaid")
                + "]}";
    }

    private String offer(String appId, String name, String category, String appIdSub, String gaIdSub) {
        String id = appId.substring(appId.lastIndexOf('.') + 1);
        return "{\"app_id\":\"" + appId + "\",\"name\":\"" + name + "\",\"publisher\":\"AirPush\",\"appIdSub\":\""
                + appIdSub + "\",\"gaIdSub\":\"" + gaIdSub + "\",\"app_category\":\"" + category
                + "\",\"link\":\"https://track.example/" + id + "\",\"icon\":\"" + server.url("/icons/" + id + ".png")
                + "\",\"payout\":1.5,\"app_description\":\"An offer\",\"free\":true,"
                + "\"rating\":{\"votes\":120,\"average\":4.2}}";
    }

    private static byte[] icon() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static List<String> stored(String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = query("SELECT " + column + " FROM cpa ORDER BY packageName");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /** Room refuses the main thread, so the query runs on another. */
    private static Cursor query(String sql) {
        Cursor[] result = new Cursor[1];
        Thread thread = new Thread(() -> result[0] = HubLauncherApplication.getDatabase().query(sql, null));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
