package com.belmerix.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.belmerix.launcher3.cpa.AppCpaSyncService;
import com.belmerix.launcher3.custom.CustomContentView;
import com.belmerix.launcher3.services.ToolbarNotification;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DefaultLauncherProxy;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.launcher3.view.LoadingOverlayView;
import com.belmerix.launcher3.weather.WeatherService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The home screen: the workspace with the search bar on top and the feed page left of the home page. The
 * first time it opens, the loading overlay plays its intro until the user moves on. Its start posts the
 * toolbar notification, starts the sidebar when enabled and schedules the first offer sync.
 */
public class HubLauncher extends Launcher {

    public static final String ACTION_RECREATE = "com.belmerix.launcher3.action.RECREATE";

    /**
     * Asks the home screen to show the feed, its left page (the toolbar's "custom" button).
     */
    public static final String EXTRA_SHOW_FEED = "show_feed";

    private LoadingOverlayView loadingContainer;
    private CustomContentView customContentView;

    private final BroadcastReceiver recreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, HubLauncher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_launcher);
        mWorkspace = findViewById(R.id.workspace);
        mSearchBarLayout = findViewById(R.id.search_bar_layout);
        loadingContainer = findViewById(R.id.loading_container);
        customContentView = new CustomContentView(this);
        mWorkspace.addToCustomContentPage(customContentView);
        mWorkspace.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                customContentView.onPageSelected(position);
                if (position == 0) {
                    customContentView.onVisibilityChanged(true);
                } else {
                    customContentView.onHidden();
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(recreateReceiver, new IntentFilter(ACTION_RECREATE));
        if (!LauncherPrefs.getInstance(this).getBoolean("scroll_left_completed", false)) {
            setLoading(true);
        }
        showFeedIfAsked(getIntent());
        if (savedInstanceState == null) {
            ToolbarNotification.refreshToolbar(this);
            SidebarService.startIfEnabled(this);
            AppCpaSyncService.scheduleImminentSync(this);
        }
    }

    /**
     * Back in front, the search bar's current conditions are brought up to date; WeatherService
     * keeps its own limit on how often it fetches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utilities.getPrefs(this).getBoolean("pref_showCurrentConditions", false)) {
            WeatherService.requestWeatherUpdate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFeedIfAsked(intent);
    }

    private void showFeedIfAsked(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_SHOW_FEED, false)) {
            mWorkspace.setCurrentItem(0, false);
        }
    }

    /**
     * Leaving the home screen while another app is the home app sets the reminder that leads back to
     * DefaultLauncherProxy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!LauncherHelper.isDefaultLauncher(this)) {
            DefaultLauncherProxy.scheduleReminder(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        customContentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        customContentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recreateReceiver);
        super.onDestroy();
    }

    public void setScrollLeftCompleted() {
        LauncherPrefs.getInstance(this).putBoolean("scroll_left_completed", true);
    }

    public void hideLoadingContainer() {
        loadingContainer.setVisibility(View.GONE);
    }

    public void setLoading(boolean loading) {
        loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            loadingContainer.startAnimation();
        }
    }

    /**
     * The host launcher's all-apps list is not part of the stand-in, so the home page is shown.
     */
    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        mWorkspace.setCurrentItem(mWorkspace.getAdapter().getCount() - 1, animated);
    }
}
