/*
 * Checks what the install-referrer task reports when the store returns no referrer. After the main
 * looper runs, the logs under the FirebaseAnalytics tag must hold a connection event with response
 * code 0, a click time of 0 and an install time, and must hold no theme-forward entry. Nothing is
 * saved as a referrer, and the parsed flag stays false.
 */
package com.belmerix.launcher3.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmerix.launcher3.settings.LauncherPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTaskTest {

    @Test
    public void atAppStartWithoutAReferrerItReportsTheConnectionAndInstallTimesOnly() {
        // The application started the task; the store's answer arrives on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> analytics = new ArrayList<>();
        // Only the messages are kept, so the checks below compare plain strings, and the whole
        // list doubles as the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            analytics.add(item.msg);
        }
        assertTrue(analytics.toString(), analytics.contains("event referrer_connection Bundle[{response_code=0}]"));
        assertTrue(analytics.toString(), analytics.contains("user property referrer_click_time = 0"));
        assertTrue(analytics.toString(), analytics.stream().anyMatch(m -> m.startsWith("user property install_time = ")));
        assertFalse(analytics.toString(), analytics.stream().anyMatch(m -> m.contains("af_theme_forward")));

        LauncherPrefs prefs = LauncherPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertNull(prefs.getString("referrer", null));
        assertFalse(prefs.getBoolean("referrer.parsed", false));
    }
}
