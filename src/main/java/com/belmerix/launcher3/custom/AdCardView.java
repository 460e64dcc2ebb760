/*
 * Base view for a launcher card that hosts a banner ad and slides the launcher's search bar and
 * hotseat sideways as it shows and hides. Showing moves both off by the view's width and looks up
 * the ad_view child. Hiding puts them back, cancels the refresh timer and drops the ad reference,
 * so the next show looks it up again. Refresh runs on a CountDownTimer instead of the ad view's
 * own autorefresh: 60 s after a load, 10 s after a failure, and only while visible.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.VisibilityAware;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.ads.MyMoPubView;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.Map;

public abstract class AdCardView extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener, Insettable, VisibilityAware {
    protected final Launcher launcher;
    protected final LauncherPrefs settings;
    protected final AnalyticsTracker analytics;
    /**
     * Gate for scheduleAdRefresh: set by onVisibilityChanged, cleared by onHidden.
     */
    private boolean visible;
    private MyMoPubView adView;
    /**
     * Last value given to setTranslationProgress; onHidden restores the bars only when this is
     * exactly 0.
     */
    private float slideProgress;
    /**
     * The single pending refresh countdown, or null; it is cancelled before being replaced or
     * dropped.
     */
    private CountDownTimer refreshTimer;


    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        launcher = Launcher.getLauncher(context);
        settings = LauncherPrefs.getInstance(context);
        analytics = AnalyticsTracker.getInstance(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so preference changes arrive only
        // while the view is attached.
        settings.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        settings.unregisterListener(this);
        super.onDetachedFromWindow();
    }


    /**
     * Each inset view is optional in the layout, so a missing id is skipped. The top inset becomes
     * app bar padding, and the other insets size the scrims.
     */
    @Override
    public void setInsets(Rect insets) {
        final View appBar = findViewById(R.id.appBar);
        if (appBar != null) {
            appBar.setPadding(0, insets.top, 0, 0);
        }

        final View navBarScrimBottom = findViewById(R.id.nav_bar_scrim_port);
        if (navBarScrimBottom != null) {
            navBarScrimBottom.getLayoutParams().height = insets.bottom;
        }

        final View navBarScrimLeft = findViewById(R.id.nav_bar_scrim_left);
        if (navBarScrimLeft != null) {
            navBarScrimLeft.getLayoutParams().width = insets.left;
        }

        final View navBarScrimRight = findViewById(R.id.nav_bar_scrim_right);
        if (navBarScrimRight != null) {
            navBarScrimRight.getLayoutParams().width = insets.right;
        }
    }

    /**
     * ad_view may not exist until inflation adds it, so each added child retries the lookup; once
     * adView is set, later calls do nothing.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        loadAdView();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = true; // the argument is ignored, the view is treated as visible
        post(this::hideOffscreen);

        loadAdView();
    }

    private void hideOffscreen() {
        // A full-width shift, e.g. 1080 px on a 1080-px-wide card, moves both bars right by this
        // view's width.
        setSearchBarLayoutTranslationX(getWidth());
        setHotseatTranslationX(getWidth());
    }

    @Override
    public void onHidden() {
        visible = false;

        // restore the search bar and hotseat only when not mid-slide
        if (slideProgress == 0) {
            post(this::showOnscreen);
        }

        // Clearing adView makes the next loadAdView look up ad_view again and attach a fresh
        // helper and listener.
        cancelAdRefresh();
        adView = null;
    }

    private void showOnscreen() {
        setSearchBarLayoutTranslationX( 0);
        setHotseatTranslationX(0);
    }

    /**
     * Only the search bar follows the slide: progress 0.5 on a 1080-px-wide view gives
     * translationX 540, with the float product truncated to int.
     */
    public void setTranslationProgress(float progress) {
        slideProgress = progress;
        setSearchBarLayoutTranslationX((int) (slideProgress * getWidth()));
    }

    public void onPageSelected(int position) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    protected void trackEvent(String label) {
        trackEvent(label, null);
    }

    /**
     * Parameters are sent only when a map is given; without a tracker this does nothing.
     */
    protected void trackEvent(String label, Map<String, String> properties) {
        if (analytics != null) {
            if (properties == null) {
                analytics.logEvent(label);
            } else {
                analytics.logEventWithParams(label, properties);
            }
        }
    }

    private void setSearchBarLayoutTranslationX(int left) {
        launcher.getSearchBarLayout().setTranslationX(left);
    }

    private void setHotseatTranslationX(int left) {
        launcher.getWorkspace().setHotseatTranslationAndAlpha(Workspace.Direction.X, left, 1f);
    }

    /**
     * Disables the ad view's own autorefresh so the timer here drives refreshes. The load listener
     * schedules the next refresh: 60000 ms after success, 10000 ms after failure.
     */
    private void loadAdView() {
        logging.Logger.debug("loadAdView: mAdView = [" + adView + "]");
        if (adView == null) {
            adView = findViewById(R.id.ad_view);

            if (adView != null) {
                adView.setAutorefreshEnabled(false);

                logging.Logger.debug("loadAdView: attempting ad load");
                new AdHelperMoPub(adView, analytics, "custom", launcher.getLifecycle()).setBannerAdListener(new DefaultBannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        logging.Logger.debug("onAdLoaded: Ad load success");
                        scheduleAdRefresh(60 * 1000);
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                        logging.Logger.debug("onAdFailedToLoad: Ad load failed, error code = [" + moPubErrorCode + "]");
                        scheduleAdRefresh(10 * 1000);
                    }
                }).loadAd();
            }
        }
    }

    /**
     * Cancelling first keeps at most one timer running. When not visible, none starts, and the ad
     * stays unrefreshed until it is shown and loaded again.
     */
    private void scheduleAdRefresh(int millisInFuture) {
        logging.Logger.debug("scheduleAdRefresh: millisInFuture = [" + millisInFuture + "]");
        cancelAdRefresh();

        if (!visible) {
            logging.Logger.debug("scheduleAdRefresh: view not visible, not scheduling ad refresh");
            return;
        }

        // Ticks every 1000 ms only for logging; a 10000 ms countdown logs about once a second
        // before onFinish.
        refreshTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                logging.Logger.debug("onTick: refreshing ad view in %d ms", millisUntilFinished);
            }

            @Override
            public void onFinish() {
                logging.Logger.debug("onFinish: refreshing ad view");
                // adView is still set here, so loadAdView returns at once; it reloads only after
                // onHidden has cleared the reference.
                adView.forceRefresh();
                loadAdView();
            }
        }.start();
    }

    private void cancelAdRefresh() {
        logging.Logger.debug("cancelAdRefresh: ");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
