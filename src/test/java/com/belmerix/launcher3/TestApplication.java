package com.belmerix.launcher3;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import server.StubApiServer;

/**
 * The app's Application for tests. Each test gets a new application, so the singletons that keep the
 * application they first saw (its preferences, services or database) are dropped before each test. Every
 * test's settings point at the stand-in API server, so none reaches an outside host and a setting that a
 * test changed is set back.
 */
public class TestApplication extends HubLauncherApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        StubApiServer.start();
        reset("com.belmerix.launcher3.settings.LauncherPrefs", "instance");
        reset("com.belmerix.launcher3.personalize.themes.data.ThemeManager", "instance");
        reset("com.belmerix.launcher3.custom.feed.FeedSettings", "instance");
        reset("com.belmerix.launcher3.network.ImageLoader2", "instance");
        reset("com.android.launcher3.compat.LauncherAppsCompat", "sInstance");
        reset("com.android.launcher3.LauncherAppState", "instance");
        reset("android.arch.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance");
        reset("android.support.v4.content.LocalBroadcastManager", "mInstance");
    }

    private static void reset(String className, String field) {
        try {
            ReflectionHelpers.setStaticField(Class.forName(className), field, null);
        } catch (ClassNotFoundException notBuiltYet) {
            // a class of an area that is not in the build
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
