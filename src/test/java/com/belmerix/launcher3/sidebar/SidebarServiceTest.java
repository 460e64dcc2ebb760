/*
 * Robolectric tests of the sidebar overlay service. Switching the sidebar on in its settings first
 * opens the overlay grant screen. After the grant and a resume, the service starts and adds three
 * windows in order: a dismiss layer, the handle and the panel. requestShow, requestDismiss and a
 * drag on the handle open and close the panel, with 400 ms allowed for each change. The foreground
 * notification's two actions open the settings or switch the sidebar off and stop the service.
 */
package com.belmerix.launcher3.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.theme.valentine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SidebarServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchedOnInItsSettingsItShowsTheHandleAndOpensAndClosesThePanel() {
        // The launcher settings' cat_sidebar entry opens the sidebar settings.
        SidebarSettingsActivity.start(Robolectric.setupActivity(Activity.class), true);
        // Opens the settings screen from the intent the start call just queued.
        ActivityController<SidebarSettingsActivity> settings =
                Robolectric.buildActivity(SidebarSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((SwitchPreferenceCompat) fragment.findPreference("sb_enabled")).setChecked(true);
        // Without the overlay grant the system grant screen opens instead.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // No service starts while the grant is missing.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Resuming the settings screen once the grant exists is what starts the service.
        settings.pause().resume();
        Intent started = shadowOf(app).getNextStartedService();
        // Windows already on screen are counted first, so the service's three are found at offsets
        // from that count.
        int before = windowsOf(app).size();
        // startCommand takes flags 0 and start id 1.
        SidebarService service = Robolectric.buildService(SidebarService.class, started).create().startCommand(0, 1).get();
        List<View> windows = windowsOf(service);
        assertEquals(before + 3, windows.size());
        View dismissLayer = windows.get(before);
        View handle = windows.get(before + 1);
        View panel = windows.get(before + 2);
        // A zero-length idle runs the work already due, which sets the handle's height.
        idle(Duration.ZERO);
        int handleHeight = handle.getLayoutParams().height;
        assertTrue(handleHeight > 0);
        assertEquals(View.VISIBLE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.sidebar_container).getVisibility());

        SidebarService.requestShow(app);
        // 400 ms lets the opening finish before visibilities are read.
        idle(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sidebar_container).getVisibility());
        assertEquals(View.VISIBLE, dismissLayer.getVisibility());
        assertEquals(View.GONE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        // The panel's window, not the handle's, widens while open.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panel.getLayoutParams().width);
        // The handle keeps the height it had while closed.
        assertEquals(handleHeight, handle.getLayoutParams().height);
        TabLayout tabs = panel.findViewById(R.id.sidebar_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Settings", tabs.getTabAt(1).getText().toString());

        SidebarService.requestDismiss(app);
        idle(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.findViewById(R.id.sidebar_container).getVisibility());
        assertEquals(View.VISIBLE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        // Closing shrinks the panel's window back to WRAP_CONTENT.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, panel.getLayoutParams().width);

        // A drag from the right-hand handle towards the middle opens it again.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The move goes from x 100 to x 0 at the same y, a leftward drag of 100 pixels, 10 ms
        // after the down event.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 50, 0));
        idle(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sidebar_container).getVisibility());
    }

    @Test
    public void notificationOpensTheSettingsAndTurnsTheSidebarOff() throws PendingIntent.CanceledException {
        ShadowSettings.setCanDrawOverlays(true);
        SidebarPreferences prefs = SidebarPreferences.getInstance(app);
        prefs.setSidebarEnabled(true);
        ServiceController<SidebarService> controller = Robolectric.buildService(SidebarService.class).create().startCommand(0, 1);
        // The service runs in the foreground under id 4664.
        assertEquals(4664, shadowOf(controller.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();

        // The first action opens the sidebar settings.
        notification.actions[0].actionIntent.send();
        assertEquals(SidebarSettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second action sends an intent to the service, fed back here as start id 2. It turns
        // the preference off and stops the service.
        notification.actions[1].actionIntent.send();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(prefs.isSidebarEnabled());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // With the preference off, startIfEnabled starts nothing and returns false.
        assertFalse(SidebarService.startIfEnabled(app));
    }

    /**
     * Lists the views added through this context's window manager, in the order they were added.
     */
    static List<View> windowsOf(Context service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Advances the main looper's clock by the duration and runs each task that falls due.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
