package com.belmerix.launcher3.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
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
    public void startsWhenEnabledAndPermittedThenOpensAndClosesThePanel() {
        SidebarPreferences prefs = SidebarPreferences.getInstance(app);
        prefs.setSidebarEnabled(true);
        assertFalse(SidebarService.startIfEnabled(app));
        ShadowSettings.setCanDrawOverlays(true);
        prefs.setSidebarEnabled(false);
        assertFalse(SidebarService.startIfEnabled(app));
        prefs.setSidebarEnabled(true);
        assertTrue(SidebarService.startIfEnabled(app));

        Intent started = shadowOf(app).getNextStartedService();
        SidebarService service = Robolectric.buildService(SidebarService.class, started).create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(3, windows.size());
        View dismissLayer = windows.get(0);
        View handle = windows.get(1);
        View panel = windows.get(2);
        idle(Duration.ZERO);
        int handleHeight = handle.getLayoutParams().height;
        assertTrue(handleHeight > 0);
        assertEquals(View.VISIBLE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.sidebar_container).getVisibility());

        SidebarService.requestShow(app);
        idle(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sidebar_container).getVisibility());
        assertEquals(View.VISIBLE, dismissLayer.getVisibility());
        assertEquals(View.GONE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        // The panel's window, not the handle's, widens while open.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panel.getLayoutParams().width);
        assertEquals(handleHeight, handle.getLayoutParams().height);
        TabLayout tabs = panel.findViewById(R.id.sidebar_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Settings", tabs.getTabAt(1).getText().toString());

        SidebarService.requestDismiss(app);
        idle(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.findViewById(R.id.sidebar_container).getVisibility());
        assertEquals(View.VISIBLE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, panel.getLayoutParams().width);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
