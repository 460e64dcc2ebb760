package com.belmerix.launcher3;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import com.android.launcher3.LauncherAppState;
import com.bumptech.glide.Glide;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.belmerix.launcher3.custom.FeedTestSupport;
import com.belmerix.launcher3.custom.feed.FeedSettings;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.themes.data.ThemeManager;
import com.belmerix.launcher3.settings.LauncherPrefs;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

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
        ReflectionHelpers.setStaticField(LauncherPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FeedSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(ImageLoader2.class, "instance", null);
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LauncherAppState.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // A new Glide for each test: the bitmaps that the last one holds are recycled with its test. The old
        // one's executors are left to finish what they run.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        // JobIntentService keeps the job scheduler of the application that first enqueued work.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        FeedTestSupport.close();
    }
}
