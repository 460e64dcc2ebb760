/*
 * Runs a first-run screen where the user picks a wallpaper from a centered carousel and toggles an
 * icon pack, then finishWelcome applies the choices and opens HubLauncher with a fade.
 * selectedWallpaper is the shared state: adapter click callbacks and the scroll-idle listener each
 * set it to a theme drawable name, or to null for the current wallpaper, and applyThemeWallpaper
 * reads it later. On finish, applyThemeIfNecessary tries a theme package stored under referrer
 * preferences first, else the bundled package. applyTheme then loads the wallpaper, stores an
 * accent color and optionally switches the icon pack. Back is ignored, and Home presses are
 * watched between onStart and onStop.
 */
package com.belmerix.launcher3.welcome;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.browser.lib.activity.BrowserActivity;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.receivers.HomeButtonMonitor;
import com.belmerix.launcher3.receivers.HomePressListener;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.launcher3.view.CenterSnapHelper;
import com.belmerix.launcher3.view.text.LinkMovementFactory;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.belmerix.utilities.helpers.SystemSettings;
import com.belmerix.wallpaper.setter.WallpaperSetter;

import logging.Logger;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Welcome screen shown before the launcher. The user picks the current wallpaper or a theme
 * wallpaper from a horizontal carousel, and chooses whether to use the theme icon pack. Then
 * HubLauncher is started and this screen finishes.
 */
public class WelcomeActivity extends AppCompatActivity implements HomePressListener {

    /**
     * Drawable name of the chosen theme wallpaper, or null when the current device wallpaper is
     * selected; null keeps finishWelcome from setting a wallpaper.
     */
    private String selectedWallpaper;
    private WallpaperAdapter wallpaperAdapter;
    private SwitchCompat iconPackSwitch;
    private RecyclerView recyclerView;
    private AnalyticsTracker analytics;
    private HomeButtonMonitor homeKeyWatcher;
    private LauncherPrefs preferences;
    private ObjectAnimator startButtonAnimation;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors process every view
        // inflated in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = LauncherPrefs.getInstance(this);
        analytics = AnalyticsTracker.getInstance(this);
        // logOnce sends begin_checkout only the first time, guarded by a preference flag, while
        // the next two events fire on every creation.
        logOnce("begin_checkout");
        trackEvent("welcome_start");
        trackEvent("welcome_pg1");
        // Created here but only registered in onStart and unregistered in onStop, so Home presses
        // are seen only while the screen is visible.
        homeKeyWatcher = new HomeButtonMonitor(this, this);
        Drawable currentWallpaperDrawable = null;
        // Reading the wallpaper can throw; on failure the first card gets a null drawable and the
        // carousel is still built.
        try {
            currentWallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
        } catch (Exception e) {
            Logger.debug("onCreate: unable to access current wallpaper, %s", e.getMessage());
        }
        setContentView(R.layout.activity_welcome);
        // Padding by the status and navigation bar heights keeps the content clear of the system
        // bars.
        int top = Utilities.getStatusBarHeight(this);
        int bottom = Utilities.getNavigationBarHeight(this);
        findViewById(R.id.coordinator_layout).setPadding(0, top, 0, bottom);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int itemWidth = getResources().getDimensionPixelSize(R.dimen.welcome_wallpaper_width);
        final int marginPx = Utilities.pxFromDp(8);
        // Side padding lets the first and last cards sit centered: a 1080 px screen, a 600 px item
        // and an 8 dp margin that comes to 24 px give 540 - 300 - 24 = 216 px on each side.
        int horizontalSpace = (screenWidth / 2) - (itemWidth / 2) - marginPx;
        final String[] wallpapers = getResources().getStringArray(R.array.wallpapers);
        wallpaperAdapter = new WallpaperAdapter(this, currentWallpaperDrawable, wallpapers, new WallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Scrolls to the tapped card; when motion stops, the scroll listener recomputes
                // the selection from whichever card is centered.
                recyclerView.smoothScrollToPosition(position);
                selectedWallpaper = null;
            }

            @Override
            public void onThemeItemClick(View view, int position, String name) {
                recyclerView.smoothScrollToPosition(position);
                selectedWallpaper = name;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.wallpapers_recycler_view);
        recyclerView.setPadding(horizontalSpace, 0, horizontalSpace, 0);
        // Turning off padding clipping lets cards draw into the side padding, so neighbors show at
        // the edges.
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only once scrolling settles: the child under the screen's horizontal center at
                // the list's Y becomes the selection, and a null item or a CurrentItem both leave
                // selectedWallpaper null.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Gets center-most view
                    View centerView = recyclerView.findChildViewUnder(screenWidth / 2, WelcomeActivity.this.recyclerView.getY());
                    // get position of center card
                    int position = recyclerView.getChildAdapterPosition(centerView);
                    wallpaperAdapter.setSelectedPosition(position);
                    WallpaperAdapter.Item item = wallpaperAdapter.getItem(position);
                    if (item instanceof WallpaperAdapter.ThemeItem) {
                        selectedWallpaper = ((WallpaperAdapter.ThemeItem) item).name;
                    } else {
                        selectedWallpaper = null;
                    }
                }
            }
        });
        recyclerView.setAdapter(wallpaperAdapter);
        CenterSnapHelper.attachSnapHelper(recyclerView);
        iconPackSwitch = (SwitchCompat) findViewById(R.id.icon_pack_switch);
        View startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this::onStartClicked);
        // animate start button
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(startButton, scaleX, scaleY);
        animation.setDuration(910L);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setRepeatMode(ObjectAnimator.REVERSE);
        animation.start();
        startButtonAnimation = animation;
        TextView privacyPolicy = (TextView) findViewById(R.id.privacy_policy);
        // Links in the privacy policy text are routed to onLinkClicked with the tapped URL.
        privacyPolicy.setMovementMethod(LinkMovementFactory.create(url -> WelcomeActivity.this.onLinkClicked(url)));
    }

    private void onStartClicked(View view) {
        finishWelcome();
    }

    private void onLinkClicked(String url) {
        Logger.debug("onLinkClicked: url = [" + url + "]");
        // Shows the page in a dialog's WebView that loads the URL only once the dialog is on
        // screen; if building the WebView or dialog throws, the URL opens in BrowserActivity
        // instead.
        try {
            WebView v = new WebView(this);
            AlertDialog d = new AlertDialog.Builder(this).setView(v).setPositiveButton(android.R.string.ok, (dialog, which) -> dismissDialog(dialog, which)).create();
            d.setOnShowListener(dialog -> loadUrl(v, url, dialog));
            d.show();
        } catch (Exception e) {
            Logger.warn("onLinkClicked: error creating WebView dialog, %s", e.getMessage());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(new ComponentName(this, BrowserActivity.class)));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void loadUrl(WebView webView, String url, DialogInterface dialog) {
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        homeKeyWatcher.register();
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, pairing with the registration in onStart.
        homeKeyWatcher.unregister();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The start-button animator repeats forever, so it is cancelled here.
        if (startButtonAnimation != null) {
            startButtonAnimation.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the screen is left through the start button or Home.
     */
    @Override
    public void onBackPressed() {
        // do nothing here, i.e., no super call.
        Logger.debug("onBackPressed: back pressed");
    }

    @Override
    public void onHomePressed() {
        trackEvent("home_button_pressed",
                Collections.singletonMap("screen", String.valueOf(0)));
        // If this app is not the default launcher, DefaultLauncherActivity is started through a
        // PendingIntent's IntentSender with "from" set to home_btn; otherwise the welcome screen
        // just closes.
        if (!LauncherHelper.isDefaultLauncher(this)) {
            try {
                Intent openDefaultLauncher = new Intent(this, DefaultLauncherActivity.class);
                openDefaultLauncher.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                openDefaultLauncher.putExtra("from", "home_btn");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openDefaultLauncher, PendingIntent.FLAG_UPDATE_CURRENT);
                startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Logger.error("onHomePressed: error starting default launcher pending intent, %s", e.getMessage());
            }
        } else {
            // finish this activity
            finish();
        }
    }

    void finishWelcome() {
        // A wallpaper is applied only when a theme card is selected and the settings check reports
        // no restriction; the icon pack follows the switch independently.
        boolean applyTheme = selectedWallpaper != null && !SystemSettings.isRestricted(getContentResolver());
        boolean applyThemeIconPack = iconPackSwitch.isChecked();
        Map<String, String> params = new HashMap<>();
        params.put("use_theme_wallpaper", String.valueOf(applyTheme));
        params.put("use_theme_icon_pack", String.valueOf(applyThemeIconPack));
        trackEvent("welcome_complete", params);
        applyThemeIfNecessary(applyTheme, applyThemeIconPack);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(new Intent(this, HubLauncher.class), options.toBundle());
        finishAfterTransition();
    }

    private void applyThemeIfNecessary(boolean applyTheme, boolean applyThemeIconPack) {
        Logger.debug("applyThemeIfNecessary: ");
        // A stored referrer package wins if non-empty and an icon-pack provider, and its three
        // referrer keys are then removed so it is applied once. applyTheme returns true whenever
        // it completes, so the branch chosen depends on the provider checks.
        String themePackageName = preferences.getString("referrer.theme_package_name", "");
        if (!TextUtils.isEmpty(themePackageName) && isIconPackProvider(themePackageName)
                && applyTheme(themePackageName, applyTheme, applyThemeIconPack)) {
            String themeVersionName = preferences.getString("referrer.theme_version_name", "");
            String themeVersionCode = preferences.getString("referrer.theme_version_code", "");
            preferences.remove("referrer.theme_package_name");
            preferences.remove("referrer.theme_version_name");
            preferences.remove("referrer.theme_version_code");
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("package_name", themePackageName);
            eventParams.put("version_name", themeVersionName);
            eventParams.put("version_code", themeVersionCode);
            trackEvent("theme_applied", eventParams);
        } else if (isIconPackProvider("com.belmerix.launcher3.theme.valentine") && applyTheme("com.belmerix.launcher3.theme.valentine", applyTheme, applyThemeIconPack)) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("package_name", "com.belmerix.launcher3.theme.valentine");
            eventParams.put("version_name", "1.2.32-theme-valentine");
            eventParams.put("version_code", String.valueOf(102032));
            trackEvent("theme_applied", eventParams);
        }
    }

    private boolean isIconPackProvider(String packageName) {
        return CustomIconUtils.isPackProvider(this, packageName);
    }

    private boolean applyTheme(String packageName, boolean applyThemeWallpaper, boolean applyIconPack) {
        Logger.debug("applyTheme: packageName = [" + packageName + "]");
        // -1 marks "no color found"; it stays -1 when the package context is missing or has no
        // colorTheme color, since getIdentifier then returns 0.
        int accentColor = -1;
        try {
            Context themeContext = createPackageContext(packageName, 0);
            int id = themeContext.getResources().getIdentifier("colorTheme", "color", packageName);
            if (id > 0) {
                accentColor = ContextCompat.getColor(themeContext, id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("applyTheme: theme accent color not found, %s", e.getMessage());
        }
        Bitmap wallpaperBitmap = applyThemeWallpaper(packageName, applyThemeWallpaper);
        // The palette fallback runs only when the theme color resolved to exactly 0 and a bitmap
        // loaded. Dark muted is tried with 0 as default, then dark vibrant with that result as
        // default, so dark vibrant wins when present.
        if (accentColor == 0 && wallpaperBitmap != null) {
            Palette palette = Palette.from(wallpaperBitmap).generate();
            int defaultColor = palette.getDarkMutedColor(accentColor);
            defaultColor = palette.getDarkVibrantColor(defaultColor);
            accentColor = defaultColor;
        }
        if (accentColor != -1) {
            preferences.putInt("sb_background_color", accentColor);
            // 204 is 80% of 255.
            preferences.putInt("sb_background_alpha", 204);
        }
        if (applyIconPack) {
            CustomIconUtils.setCurrentPack(this, packageName);
            CustomIconUtils.applyIconPack(this);
            // getInstanceNoCreate returns existing state without creating it, so the reload
            // happens only if the launcher model is already running.
            final LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (appState != null) {
                // reload the workspace with the new iconPack!
                appState.getModel().forceReload();
            }
        }
        Logger.debug("applyTheme: successfully applied theme");
        return true;
    }

    private Bitmap applyThemeWallpaper(String packageName, boolean applyThemeWallpaper) {
        Logger.debug("applyThemeWallpaper: packageName = [" + packageName + "]");
        Bitmap themeBitmap = null;
        try {
            // load the selected wallpaper from the theme package
            themeBitmap = IconLoader.loadWallpaper(this, packageName, selectedWallpaper);
            if (themeBitmap != null && applyThemeWallpaper) {
                // we have our theme bitmap now set it as the wallpaper
                try {
                    // Scales to the real display size, including system bars, then center-crops to
                    // exactly that size. If cropping throws, the scaled bitmap is kept; if scaling
                    // throws, the original is kept.
                    Point size = new Point();
                    getWindowManager().getDefaultDisplay().getRealSize(size);
                    Bitmap scaled = BitmapUtils.scaleBitmap(themeBitmap, size.x, size.y);
                    try {
                        themeBitmap = BitmapUtils.cropBitmap(scaled, size.x, size.y, Gravity.CENTER, Gravity.CENTER);
                    } catch (Exception e1) {
                        themeBitmap = scaled;
                    }
                } catch (Exception e1) {
                    // keep the unscaled bitmap
                }
                // The bitmap is re-encoded in memory as a quality-100 JPEG and handed to
                // WallpaperSetter as a stream.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                themeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                InputStream in = new ByteArrayInputStream(baos.toByteArray());
                WallpaperSetter.getInstance(this).setStream(in, null, true, 3);
                Logger.debug("applyThemeWallpaper: successfully applied theme wallpaper");
            }
        } catch (IOException e) {
            Logger.error("applyThemeWallpaper: error applying theme wallpaper");
        }
        // Returns the loaded and possibly scaled bitmap even when it was not set as wallpaper, or
        // null if loading produced nothing or threw IOException.
        return themeBitmap;
    }

    /**
     * The preference key is the event name itself; it is written before tracking, so the event is
     * sent at most once per set of stored preferences.
     */
    private void logOnce(String eventName) {
        if (!preferences.getBoolean(eventName, false)) {
            preferences.putBoolean(eventName, true);
            trackEvent(eventName);
        }
    }

    void trackEvent(String event) {
        trackEvent(event, null);
    }

    /**
     * Nothing is sent when analytics is null; a null params map uses the plain logEvent call.
     */
    void trackEvent(String event, @Nullable Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(event);
            } else {
                analytics.logEventWithParams(event, params);
            }
        }
    }
}
