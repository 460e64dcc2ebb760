/*
 * Carries out feed actions for a CustomContentView host through FeedActionListener. Clicks are
 * logged with the host's trackEvent. Network-backed sections check connectivity first and, when
 * offline, show a toast and return before asking the host to load content. Other actions start
 * launcher activities, catching ActivityNotFoundException to show a toast instead, or report
 * permissions and device stats. It also relays onVisibilityChanged and onHidden to listeners
 * registered through addListener.
 */
package com.belmerix.launcher3.custom;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.custom.feed.stats.BatteryStats;
import com.belmerix.launcher3.custom.feed.stats.MemoryUsage;
import com.belmerix.launcher3.custom.feed.stats.StorageUsage;
import com.belmerix.launcher3.custom.feed.customize.CustomizeFeedActivity;
import com.belmerix.launcher3.dialog.HoroscopeDialog;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;
import com.belmerix.launcher3.util.PermissionHelper;
import com.belmerix.launcher3.util.VisibilityAware;
import com.belmerix.utilities.network.NetworkUtils;
import com.belmerix.videoplayer.lib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedActionHandler implements FeedActionListener, VisibilityAware {
    private final CustomContentView host;
    private final Launcher launcher;
    /**
     * Targets of the visibility relays; addListener keeps them distinct by equals.
     */
    private final List<VisibilityAware> listeners = new ArrayList<>();

    /**
     * Reads host.launcher once, so the host's launcher must already be set when this is built.
     */
    FeedActionHandler(CustomContentView host) {
        this.host = host;
        this.launcher = host.launcher;
    }

    @Override
    public void onFeedItemClicked(String type) {
        // Sends one property, e.g. type "weather" logs feed_item_click with {type=weather}.
        host.trackEvent("feed_item_click", Collections.singletonMap("type", type));
    }

    @Override
    public void setDisallowTouchIntercept(boolean disallow) {
        // Passing true stops the workspace from intercepting touches, so a gesture inside a feed
        // item stays with that item instead of paging the workspace.
        launcher.getWorkspace().requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean hasLocationPermission() {
        return PermissionHelper.hasPermission(launcher, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void requestLocationPermission() {
        // Request code 2314 comes back with the result to the activity's permission callback,
        // where it identifies this request.
        PermissionHelper.requestPermission(launcher, Manifest.permission.ACCESS_FINE_LOCATION, 2314);
    }

    /**
     * Not part of the listener interface; it only reports whether READ_CALENDAR is granted.
     */
    public boolean hasCalendarPermission() {
        return PermissionHelper.hasPermission(launcher, Manifest.permission.READ_CALENDAR);
    }

    @Override
    public void showHoroscopeDialog() {
        // The dialog calls back into onStocksClick, so a selection goes through the network check
        // and then host.loadSunSignPrediction.
        HoroscopeDialog.newInstance(this::onStocksClick)
                .show(launcher.getSupportFragmentManager(), "select_horoscope");
    }

    @Override
    public void onWeatherClick() {
        // The same guard opens the other five network handlers below: offline shows
        // network_unavailable and returns without calling the host.
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.showWeather();
    }

    @Override
    public void onStocksClick() {
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.loadSunSignPrediction();
    }

    @Override
    public void onSportsClick() {
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.showSports();
    }

    @Override
    public void onVideoClick() {
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.showVideos();
    }

    @Override
    public void onSearchClick() {
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.showSearch();
    }

    @Override
    public void onMoviesClick() {
        if (!NetworkUtils.isNetworkAvailable(launcher)) {
            Toast.makeText(launcher, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        host.loadGiphy();
    }

    @Override
    public void enableTouchIntercept() {
        host.loadSpotify(true);
    }

    @Override
    public void onLaunchSpotify() {
        try {
            // If no activity handles the launch intent, a toast is shown and onInstallSpotify
            // opens the store listing for the same package.
            launcher.startActivity(PackageUtils.getLaunchIntentForPackage(launcher.getPackageManager(), "com.spotify.music"));
        } catch (ActivityNotFoundException e) {
            logging.Logger.error("onLaunchSpotify: error opening spotify, %s", e.getMessage());
            Toast.makeText(launcher, com.belmerix.launcher3.theme.valentine.R.string.spotify_not_installed, Toast.LENGTH_SHORT).show();
            onInstallSpotify();
        }
    }

    @Override
    public void onInstallSpotify() {
        try {
            launcher.startActivity(PackageManagerHelper.getMarketIntent("com.spotify.music"));
        } catch (ActivityNotFoundException e) {
            // A failure here only logs and shows a toast; there is no further fallback.
            logging.Logger.error("onInstallSpotify: error opening play store, %s", e.getMessage());
            Toast.makeText(launcher, com.belmerix.launcher3.theme.valentine.R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onThemeClicked(RecommendedTheme theme) {
        try {
            // Opens the store listing for the theme's package; theme must be non-null.
            launcher.startActivity(PackageManagerHelper.getMarketIntent(theme.getPackageName()));
        } catch (ActivityNotFoundException e) {
            logging.Logger.error("onThemeClicked: error opening theme market link, %s", e.getMessage());
            Toast.makeText(launcher, com.belmerix.launcher3.theme.valentine.R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWallpaperCollectionClick(Collection collection) {
        String collectionId = collection.id;
        int totalWallpapers = collection.totalPhotos;
        String title = collection.title;
        // Reads collection.user.name, so a collection with a null user throws here before the
        // activity starts.
        String ownerName = collection.user.name;
        CollectionWallpapersActivity.start(launcher, collectionId, totalWallpapers, title, ownerName);
    }

    @Override
    public void onCalendarDayClick(Date date) {
        try {
            // Appends time/<millis> to the calendar URI, e.g. a date whose getTime() is 5000 gives
            // the path time/5000, for an ACTION_VIEW intent.
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
            ContentUris.appendId(builder, date.getTime());

            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logging.Logger.error("onDayClick: no activity found for view calendar intent, %s", e.getMessage());
            Toast.makeText(launcher, com.belmerix.launcher3.theme.valentine.R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCalendarSelected(Calendar calendar) {
        host.loadCalendarEvents(calendar);
    }

    @Override
    public void addListener(VisibilityAware listener) {
        // contains uses equals, so adding the same listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VisibilityAware listener) {
        listeners.remove(listener);
    }

    @Override
    public void onCustomizeFeedClick(View v) {
        // Request code 777 comes back with the activity's result to the launcher activity.
        launcher.startActivityForResult(new Intent(launcher, CustomizeFeedActivity.class), 777);
    }

    @Override
    public int getAvailableMemory() {
        try {
            float availableMemory = MemoryUsage.getAvailableMemoryPercent(launcher);
            // Truncates the percent, e.g. 63.8 becomes 63; any exception returns -1, which callers
            // can tell from a real 0.
            return (int) availableMemory;
        } catch (Exception e) {
            logging.Logger.debug("getAvailableMemory: error accessing memory stats, %s", e.getMessage());
            return -1;
        }
    }

    @Override
    public int getAvailableStorage() {
        try {
            float availableStorage = StorageUsage.getAvailablePercent(true);
            // Same truncation and -1 on any exception as getAvailableMemory.
            return (int) availableStorage;
        } catch (Exception e) {
            logging.Logger.debug("getAvailableStorage: error accessing disk stats, %s", e.getMessage());
            return -1;
        }
    }

    @Override
    public int getBatteryLevel() {
        try {
            float batteryLevel = BatteryStats.getBatteryLevel(launcher);
            // Same truncation and -1 on any exception as getAvailableMemory.
            return (int) batteryLevel;
        } catch (Exception e) {
            logging.Logger.debug("getBatteryLevel: error accessing battery stats, %s", e.getMessage());
            return -1;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Walking backwards lets a listener remove itself during the call without the next one
        // being skipped. Null entries, possible because addListener accepts null, are passed over.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) != null) {
                listeners.get(i).onVisibilityChanged(visible);
            }
        }
    }

    @Override
    public void onHidden() {
        // Same backward walk and null skip as onVisibilityChanged.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) != null) {
                listeners.get(i).onHidden();
            }
        }
    }
}
