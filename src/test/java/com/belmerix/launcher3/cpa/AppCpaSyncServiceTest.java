/*
 * Tests the offer sync end to end. A push on the cpas_updated topic schedules an alarm due within
 * a second. That alarm starts AppCpaSyncService, which stores the qualifying offers with their
 * icons in the cpa table and schedules a daily repeat. A clear action deletes the stored offers.
 * Native graphics mode lets the stored icon be decoded and a pixel read. Room queries run on
 * worker threads, and asynchronous results are awaited with waitFor.
 */
package com.belmerix.launcher3.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.services.FirebaseMessagingService;
import com.belmerix.launcher3.settings.LauncherPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppCpaSyncServiceTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Both fields are taken afresh before each test, since each test gets a new application.
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void thePushMessageSyncsTheValidOffersWithTheirIconsAndSchedulesTheNextSync() throws Exception {
        // com.example.puzzle is installed on the device and com.example.yoga is recorded in
        // cpas_installed, so neither is expected among the stored offers.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.puzzle";
        shadowOf(app.getPackageManager()).installPackage(installed);
        LauncherPrefs.getInstance(app).putStringSet("cpas_installed", Collections.singleton("com.example.yoga"));
        LauncherPrefs.getInstance(app).putLong("last_app_cpas_sync", System.currentTimeMillis());

        // A data-only message on another topic shows nothing and schedules nothing.
        Robolectric.buildService(FirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news")).create().startCommand(0, 1);
        // The message on the news topic leaves no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/cpas_updated");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm soon = alarms.peekNextScheduledAlarm();
        // The cpas_updated push schedules an alarm due within 1000 ms of now.
        assertTrue(soon.triggerAtTime - System.currentTimeMillis() <= 1000);
        alarms.fireAlarm(soon);
        // Firing the alarm starts a service; its intent is used to build AppCpaSyncService so that
        // the sync runs.
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppCpaSyncService.class, sync).create().startCommand(0, 1);
        // The sync finishes off the main thread, so the test polls until it has scheduled its next
        // alarm.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        // The daily alarm starts a sync each time it goes off.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Each of the two firings started a service with the sync intent's action.
        assertEquals(sync.getAction(), shadowOf(app).getNextStartedService().getAction());
        assertEquals(sync.getAction(), shadowOf(app).getNextStartedService().getAction());
        // Left out: the offer without a gaIdSub, the installed app and the one installed before.
        assertEquals(List.of("com.example.budget", "com.example.racer", "com.example.recipes"), stored("packageName"));
        Cursor row = query("SELECT icon, installUri, appIdSub, gaIdSub, reviewCount, starRating FROM cpa"
                + " WHERE packageName = 'com.example.budget'");
        row.moveToFirst();
        byte[] icon = row.getBlob(0);
        // The icon blob decodes to a bitmap whose pixel at (4, 4) is rgb(0, 150, 136), so an image
        // was fetched and stored, not just a URL.
        assertEquals(Color.rgb(0x00, 0x96, 0x88), BitmapFactory.decodeByteArray(icon, 0, icon.length).getPixel(4, 4));
        // StubApiServer.start() returns the server's base URL, and installUri is that base
        // followed by page/offer-budget.
        assertEquals(StubApiServer.start() + "page/offer-budget", row.getString(1));
        assertEquals("aff_sub", row.getString(2));
        assertEquals("gaid", row.getString(3));
        assertEquals(640, row.getLong(4));
        // The rating is compared within 0.001 because it is a float.
        assertEquals(4.1f, row.getFloat(5), 0.001f);
        row.close();
    }

    @Test
    public void theClearActionDeletesTheStoredOffers() throws Exception {
        AppCpa offer = new AppCpa();
        offer.packageName = "com.example.budget";
        // The insert runs on a thread of its own and is joined, so the offer is stored before the
        // clear action is sent.
        Thread insert = new Thread(() -> HubLauncherApplication.getInstance().getAppCpaDao()
                .insertOffers(Collections.singletonList(offer)));
        insert.start();
        insert.join();

        Intent clear = new Intent(app, AppCpaSyncService.class).setAction("com.belmerix.launcher3.action.APP_CPA_CLEAR");
        Robolectric.buildService(AppCpaSyncService.class, clear).create().startCommand(0, 1);

        // The delete finishes asynchronously, so the test polls until the cpa table is empty.
        waitFor(() -> stored("packageName").isEmpty());
    }

    /**
     * Returns one column of every row in the cpa table as strings, ordered by packageName, and
     * closes the cursor before returning.
     */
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
        // A one-element array lets the lambda hand the cursor back, and join makes that write
        // visible to this thread.
        Cursor[] result = new Cursor[1];
        Thread thread = new Thread(() -> result[0] = HubLauncherApplication.getDatabase().query(sql, null));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
        return result[0];
    }

    /**
     * Polls the condition for up to 10 seconds. Each round advances the main looper by 20 ms and
     * sleeps 20 ms so that background work can progress, and the assertion fails with "timed out"
     * once the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
