/*
 * Helpers shared by the settings tests. resetSingletons runs before each test so cached instances
 * can't carry the last test's state. addApp registers a package with the shadow PackageManager and
 * a matching LauncherActivityInfo with the shadow LauncherApps, so launcher code listing
 * activities finds it.
 */
package com.belmerix.launcher3.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Installs apps for the settings tests, and clears the process-wide singletons that would keep the
 * previous test's preferences.
 */
final class SettingsTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private SettingsTestSupport() {
    }

    /**
     * Nulling these static fields makes the next getInstance build fresh objects for this test's
     * application. The field names must match the real ones, or the reflective write fails.
     */
    static void resetSingletons() {
        ReflectionHelpers.setStaticField(LauncherPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(LauncherAppState.class, "instance", null);
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
    }

    /**
     * Installs a package with one launchable activity and returns its component.
     */
    static ComponentName addApp(String packageName, String className, String label) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        // The label goes on both the activity and its application info, so it reads the same
        // whichever one the code asks.
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        activity.applicationInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = activity.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        // Installing the package makes the package manager know the app; the steps below make
        // LauncherApps list it.
        shadowOf(context.getPackageManager()).installPackage(info);

        UserHandle user = Process.myUserHandle();
        // Wraps the activity info for the current user, the only profile these tests use.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, null, user);
        // Built through reflection from the context and the internal info.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        // The returned component is what the hidden-apps tests compare, in flattened form, with
        // the stored preference.
        return new ComponentName(packageName, className);
    }
}
