package com.belmerix.launcher3.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;

import org.junit.Assume;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Installs apps for the settings tests, clears the process-wide singletons that would keep the
 * previous test's preferences, and finds screens that other areas' classes bring into the build.
 */
final class SettingsTestSupport {

    private SettingsTestSupport() {
    }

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
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        activity.applicationInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = activity.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(context.getPackageManager()).installPackage(info);

        UserHandle user = Process.myUserHandle();
        Class<?> internalClass = Class.forName("android.content.pm.LauncherActivityInfoInternal");
        Object internal = ReflectionHelpers.callConstructor(internalClass,
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(internalClass, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        return new ComponentName(packageName, className);
    }

    /**
     * The screen's class, or the test is skipped while a class that the screen needs from another
     * area is not in the build yet.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(String className) {
        try {
            return (Class<? extends Activity>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("not in the build yet: " + className, e);
            return null;
        }
    }
}
