/*
 * Robolectric tests for the ongoing toolbar notification. refreshToolbar posts the notification
 * asynchronously, so awaitToolbar polls the shadow NotificationManager. The notification's
 * RemoteViews are inflated into a real view. Each button is clicked, and press follows the click
 * through ToolbarDefaultActivity to the screen it finally opens. The tests also check the feed
 * button's effect on HubLauncher's workspace, cancelling, and a preference that keeps the toolbar
 * from being posted at all.
 */
package com.belmerix.launcher3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.ToolbarDefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolbarNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void refreshPostsTheOngoingToolbarWhoseButtonsReachTheirScreens() throws Exception {
        ToolbarNotification.refreshToolbar(app);
        Notification toolbar = awaitToolbar();
        // FLAG_ONGOING_EVENT is one bit of the flags mask, so it is tested with a bitwise and.
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Applying the RemoteViews to a FrameLayout builds real views, so click handlers and
        // colour filters can be inspected.
        View bar = toolbar.contentView.apply(app, new FrameLayout(app));
        // PorterDuffColorFilter equality compares colour and mode, so this checks that the search
        // icon is tinted 0xFF424242 with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(0xFF424242, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) bar.findViewById(R.id.search_button)).getColorFilter());

        // Insertion order is kept so the buttons are pressed in the listed order, and each press
        // consumes its own pair of started intents.
        Map<Integer, String> targets = new LinkedHashMap<>();
        targets.put(R.id.search_layout, "com.belmerix.launcher3.search.LauncherSearchActivity");
        targets.put(R.id.contacts_layout, "com.velvotia.contactslib.activities.ContactSplashActivity");
        targets.put(R.id.flashlight_layout, "com.velvotia.flashlightlib.activities.SplashActivity");
        targets.put(R.id.market_layout, "com.belmerix.launcher3.personalize.PersonalizeActivity");
        targets.put(R.id.settings_layout, "com.belmerix.launcher3.settings_system.SettingsSystemActivity");
        // Video when the video player is in the app, the clock otherwise.
        if (bar.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE) {
            targets.put(R.id.video_layout, "com.belmerix.videoplayer.lib.ui.VideosListActivity");
        } else {
            targets.put(R.id.clock_layout, "com.velvotia.clocklib.activities.ClockSplashActivity");
        }
        for (Map.Entry<Integer, String> target : targets.entrySet()) {
            // press returns the intent that ToolbarDefaultActivity starts, and its class name must
            // match the expected screen.
            assertEquals(target.getValue(), press(bar, target.getKey()).getComponent().getClassName());
        }

        // The custom button shows the home screen's feed page, after the interstitial fails to fill.
        Intent feed = press(bar, R.id.custom_content_layout);
        assertEquals(HubLauncher.class.getName(), feed.getComponent().getClassName());
        // setup() starts the home screen, whose start posts the toolbar again; awaitToolbar below
        // waits for that post.
        ActivityController<HubLauncher> home = Robolectric.buildActivity(HubLauncher.class).setup();
        // The home screen's start posts the toolbar again.
        awaitToolbar();
        home.get().getWorkspace().addToCustomContentPage(new FrameLayout(home.get()));
        // Once a custom content page exists the workspace opens on index 1, and delivering the
        // feed intent moves it to page 0.
        assertEquals(1, home.get().getWorkspace().getCurrentItem());
        home.newIntent(feed);
        assertEquals(0, home.get().getWorkspace().getCurrentItem());

        ToolbarNotification.cancelNotification(app);
        // Cancelling removes the toolbar, leaving no notifications at all.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theLocalSettingKeepsTheToolbarOff() throws Exception {
        // With the preference false, refreshToolbar must post nothing; the idle and the 200 ms
        // sleep give any asynchronous post time to appear before the count is checked.
        Utilities.getPrefs(app).edit().putBoolean("pref_toolbar_notification", false).apply();
        ToolbarNotification.refreshToolbar(app);
        idle();
        Thread.sleep(200);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * Taps a toolbar button and runs ToolbarDefaultActivity with what it sent; returns the screen
     * that ToolbarDefaultActivity then opened.
     */
    private Intent press(View bar, int id) {
        // getNextStartedActivity pops the oldest started intent, so the first call takes the
        // button's intent and the second takes the one the trampoline started.
        bar.findViewById(id).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ToolbarDefaultActivity.class.getName(), tapped.getComponent().getClassName());
        // The trampoline is run with exactly the intent the button sent, and idling lets its
        // posted work start the final screen.
        Robolectric.buildActivity(ToolbarDefaultActivity.class, tapped).setup();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Notification awaitToolbar() throws InterruptedException {
        // Polls at most 100 rounds, each advancing the looper clock one second and sleeping 50 ms
        // (about 5 s of real time), then asserts that exactly one notification is present.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static void idle() {
        // idleFor moves the paused looper's clock forward one second and runs every task due
        // within that span, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
