package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.HubSearchView;
import com.belmerix.launcher3.view.HubSearchViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HubLauncherTest {

    @Test
    public void showsTheSearchBarAndTheFirstRunOverlayUntilTouched_andTheRecreateBroadcastRecreatesIt() {
        ActivityController<HubLauncher> controller = Robolectric.buildActivity(HubLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        HubLauncher launcher = controller.get();

        HubSearchViewLayout searchBar = (HubSearchViewLayout) launcher.getSearchBarLayout();
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        assertTrue(searchBar.getHubSearchView() instanceof HubSearchView);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.loading_container).getVisibility());

        View overlay = launcher.findViewById(R.id.loading_container);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(com.belmerix.launcher3.settings.LauncherPrefs.getInstance(launcher).getBoolean("scroll_left_completed", false));

        LocalBroadcastManager.getInstance(launcher).sendBroadcast(new Intent(HubLauncher.ACTION_RECREATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(launcher, controller.get());
        assertTrue(controller.get().getSearchBarLayout() instanceof HubSearchViewLayout);
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_container).getVisibility());
    }
}
