/*
 * Acts as a trampoline for toolbar shortcuts: the intent action picks a destination, and the
 * activity starts it and finishes. Most actions launch at once through launchAndFinish. The
 * "custom" action first tries to show an interstitial ad behind a loading screen, racing the ad
 * load against a 20-second timer. The timer, the ad callbacks, onResume and onDestroy share the
 * flags adFailed and adTimedOut, the saved targetIntent and the timer itself. Together these
 * decide whether the ad is shown or the target is launched directly.
 */
package com.belmerix.launcher3.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.velvotia.clocklib.activities.ClockSplashActivity;
import com.velvotia.contactslib.activities.ContactSplashActivity;
import com.velvotia.flashlightlib.activities.SplashActivity;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.settings_system.SettingsSystemActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.analytics.AnalyticsTracker;

public class ToolbarDefaultActivity extends AppCompatActivity {

    private AdHelperMoPubInterstitial interstitialAd;
    /**
     * Counts resumes; the third one finishes the activity, so it does not linger when the user
     * comes back to it.
     */
    private int resumeCount;
    /**
     * Set when the ad load fails; the timeout and onResume both check it.
     */
    private boolean adFailed;
    private CountDownTimer adTimeoutTimer;

    /**
     * Set when the 20-second timer runs out first; a load callback that arrives later then only
     * finishes.
     */
    private boolean adTimedOut;
    /**
     * The activity to open after the ad flow; only the "custom" action sets it, and every new
     * action clears it first.
     */
    private Intent targetIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timber.log.Timber.d("onCreate: ");

        // Lays the content out behind the status and navigation bars while keeping the bars
        // visible.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        analytics = AnalyticsTracker.getInstance(this);

        setContentView(R.layout.ad_loading);
        loadingView = findViewById(R.id.loading_view);

        handleAction(getIntent().getAction());
    }

    private AnalyticsTracker analytics;

    private View loadingView;

    @Override
    protected void onResume() {
        super.onResume();
        timber.log.Timber.d("onResume: resume count = [" + resumeCount + "]");

        if (adFailed && targetIntent != null) {
            launchAndFinish(targetIntent);
            return;
        }

        // Pre-increment: resumes yield 1, 2 and 3, so only the third resume and later ones finish.
        if (++resumeCount > 2) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        timber.log.Timber.d("onNewIntent: action = [" + action + "]");
        // An action delivered to the running instance is handled the same way as the first one.
        handleAction(action);
    }

    private void handleAction(String action) {
        timber.log.Timber.d("handleAction: action = [" + action + "]");

        // Cleared first so a target saved for an earlier action is not launched by a timer or ad
        // callback still pending from it.
        targetIntent = null;

        if ("custom".equals(action)) {
            timber.log.Timber.d("handleAction: loading ad you ding dong! action was:  %s", action);
            trackEvent("toolbar_custom_clicked");

            // The component is named by a string, so no class reference is needed here. The home
            // screen holds the feed, on its left page, which the extra asks it to show.
            ComponentName componentName = new ComponentName(this, "com.belmerix.launcher3.HubLauncher");
            Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(componentName).putExtra("show_feed", true);
            targetIntent = intent;

            // The timer starts before the load, so a load that never calls back still ends in a
            // launch after 20 seconds.
            startAdTimeout();
            loadInterstitial();
            return;
        }

        if ("search".equals(action)) {
            trackEvent("toolbar_search_clicked");
            // CLEAR_TASK together with NEW_TASK starts search in a fresh task, removing any
            // activities already in it.
            launchAndFinish(new Intent(this, LauncherSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }

        if ("video".equals(action)) {
            trackEvent("toolbar_video_clicked");

            try {
                // Looking the class up by name lets this compile without the video player classes;
                // if they are missing, the catch shows a toast and finishes.
                launchAndFinish(new Intent(this, Class.forName("com.belmerix.videoplayer.lib.ui.VideosListActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } catch (ClassNotFoundException ex) {
                // video player module not present
                Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
                finish();
            }

            return;
        }

        if ("settings".equals(action)) {
            trackEvent("toolbar_settings_clicked");
            launchAndFinish(new Intent(this, SettingsSystemActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        if ("market".equals(action)) {
            trackEvent("toolbar_market_clicked");
            launchAndFinish(new Intent(this, PersonalizeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        if ("flashlight".equals(action)) {
            trackEvent("toolbar_flashlight_clicked");
            launchAndFinish(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        if ("contacts".equals(action)) {
            trackEvent("toolbar_contacts_clicked");
            launchAndFinish(new Intent(this, ContactSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        if ("clock".equals(action)) {
            trackEvent("toolbar_clock_clicked");
            launchAndFinish(new Intent(this, ClockSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        // Any other or null action ends here with a toast and no launch.
        Toast toast = Toast.makeText(this, "Something went wrong, try again", Toast.LENGTH_SHORT);
        toast.show();

        finish();
    }

    private void launchAndFinish(@NonNull Intent intent) {
        loadingView.setVisibility(View.GONE);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        } finally {
            // Runs whatever startActivity does, so this activity always finishes after a launch
            // attempt.
            finish();
        }
    }

    private void startAdTimeout() {
        // The timer runs 20_000 ms in total and ticks every 1000 ms; the ticks only log the
        // remaining time.
        adTimeoutTimer = new CountDownTimer(20_000, 1000) {
            public void onTick(long millisUntilFinished) {
                timber.log.Timber.d("onTick: ad load will timeout in " + millisUntilFinished + " ms");
            }

            public void onFinish() {
                timber.log.Timber.d("onFinish: ad load timed out");
                // If the load already failed, the failure callback has handled the launch, so the
                // timer does nothing.
                if (!adFailed) {
                    adTimedOut = true;
                    if (targetIntent != null) {
                        launchAndFinish(targetIntent);
                    } else {
                        finish();
                    }
                }
            }
        };
        adTimeoutTimer.start();
    }

    private void loadInterstitial() {
        interstitialAd = new AdHelperMoPubInterstitial(this, getResources().getString(R.string.interstitial_toolbar), "toolbar")
                .setAdListener(new DefaultInterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        // The ad arrived in time, so the timer is stopped before it can fire
                        // onFinish.
                        cancelAdTimeout();

                        // interstitialAd is assigned from the builder chain before load() runs, so
                        // it is normally set here; the target is then launched only after the ad
                        // is dismissed.
                        if (!adTimedOut && interstitialAd != null) {
                            loadingView.setVisibility(View.GONE);
                            interstitialAd.show();
                        } else if (!adTimedOut && targetIntent != null) {
                            launchAndFinish(targetIntent);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        cancelAdTimeout();
                        adFailed = true;

                        if (!adTimedOut && targetIntent != null) {
                            launchAndFinish(targetIntent);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Closing the ad ends the flow: the target opens if one is saved, and
                        // otherwise the activity just finishes.
                        if (targetIntent != null) {
                            launchAndFinish(targetIntent);
                        } else {
                            finish();
                        }
                    }
                });
        interstitialAd.load();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot run for a destroyed activity.
        cancelAdTimeout();
        // Set so that a late ad callback neither shows the ad nor launches the target.
        adTimedOut = true;
        super.onDestroy();
    }

    private void cancelAdTimeout() {
        if (adTimeoutTimer != null) {
            adTimeoutTimer.cancel();
            // Nulling the field makes a second cancel, from a callback and then onDestroy, a
            // no-op.
            adTimeoutTimer = null;
        }
    }

    private void trackEvent(String event) {
        if (analytics != null) {
            analytics.trackEvent(event);
        }
    }
}
