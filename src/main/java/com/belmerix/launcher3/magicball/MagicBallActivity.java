/*
 * Shows a random answer from MagicBallAnswers when the ball image or the fortune button is tapped,
 * and puts a MoPub interstitial in front of every other flip. When an interstitial is shown, the
 * answer is held back through pendingAnswer and shown in onResume once the user comes back. onStop
 * finishes the activity unless an answer is pending or the banner was just clicked, so leaving the
 * screen by other means closes it. On creation it also loads the banner, broadcasts a TOOL_OPEN
 * intent tagged "crystal", and can flip at once when launched with the auto_flip extra.
 */
package com.belmerix.launcher3.magicball;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Map;

import logging.Logger;

public class MagicBallActivity extends AppCompatActivity {

    /**
     * Created in onCreate. Its dismissal listener reloads it, so a fresh ad can be ready for a
     * later flip.
     */
    private AdHelperMoPubInterstitial interstitialAd;

    private Animation zoomInAnimation;
    private ImageView magicBallImage;
    private TextView responseText;

    /**
     * Set when an interstitial is shown in place of an answer. It is read in onResume and onStop.
     */
    private Boolean pendingAnswer = false;
    private Boolean bannerClicked = false;
    /**
     * Counts flips for the every-other-flip ad gate in flip(). It is reset to 0 when the
     * interstitial needs reloading.
     */
    private int flipCount = 0;
    private Button fortuneButton;
    private AnalyticsTracker tracker;
    private ImageView luckyButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_magic_ball);

        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        tracker = AnalyticsTracker.getInstance(this);
        trackEvent("crystal_ball_open", null);

        MoPubView adView = findViewById(R.id.ad_view);
        // The banner is loaded only if the layout contains ad_view.
        if (adView != null) {
            new AdHelperMoPub(adView, tracker, "crystal", getLifecycle())
                    .setBannerAdListener(new DefaultBannerAdListener() {
                        @Override
                        public void onBannerClicked(MoPubView moPubView) {
                            // Marks that the user left through the banner, so onStop keeps the
                            // activity alive.
                            bannerClicked = true;
                        }
                    })
                    .loadAd();
        }

        interstitialAd = new AdHelperMoPubInterstitial(this, getResources().getString(R.string.interstitial_crystal_ball), "crystal")
                .setInterstitialAdListener(new DefaultInterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                        // Load a new one when current one is dismissed.
                        interstitialAd.loadAd();
                    }
                });

        fortuneButton = findViewById(R.id.fortune_button);
        magicBallImage = findViewById(R.id.magic_ball_image);
        responseText = findViewById(R.id.response_text);
        luckyButton = findViewById(R.id.lucky_button);

        fortuneButton.setOnClickListener(this::onFortuneClick);
        magicBallImage.setOnClickListener(this::onMagicBallClick);
        luckyButton.setOnClickListener(this::openLuckyNumbers);

        // A true auto_flip extra shows an answer straight away, bypassing the ad gate in flip().
        Boolean shouldFlip = getIntent().getBooleanExtra("auto_flip", false);
        Logger.log("onNewIntent: auto_flip = %s", shouldFlip);
        if (shouldFlip) {
            showFortune();
        }

        // Tells any registered receivers that the crystal tool was opened.
        Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "crystal");
        sendBroadcast(intent);
    }

    private void onFortuneClick(View view) {
        flip();
    }

    private void onMagicBallClick(View view) {
        flip();
    }

    private void openLuckyNumbers(View view) {
        // RuntimeException covers ActivityNotFoundException. A failed launch shows a toast and is
        // reported to Crashlytics instead of crashing.
        try {
            Intent intent = new Intent(this, LuckyMainActivity.class);
            intent.putExtra("from", "crystal_ball");
            startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(this, "An error occurred, try again", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show the answer that was held back while the interstitial was displayed
        if (pendingAnswer) {
            // The flag is cleared before showing the answer, so the answer appears only once per
            // interstitial.
            pendingAnswer = false;
            showFortune();
        }
        if (bannerClicked) {
            // Cleared on return, so a later onStop finishes the activity again.
            bannerClicked = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the non-short-circuit OR on the unboxed flags. The activity stays alive only while
        // an ad answer is pending or a banner click is in progress.
        if (!(pendingAnswer | bannerClicked))
            finish();
    }

    /**
     * Called when the magic ball is flipped
     */
    private void flip() {
        // Hides the previous answer so the new one reappears with the zoom animation.
        responseText.setVisibility(View.INVISIBLE);
        // Post-increment means counts 0, 2, 4 are ad-eligible, i.e. the 1st, 3rd and 5th flips. If
        // the ad needs reloading, the count is reset to 0, so the next flip is eligible again.
        if (flipCount++ % 2 == 0) {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
                // Returning here skips showFortune; onResume shows the answer after the ad.
                pendingAnswer = true;
                return;
            } else if (interstitialAd.needsReload()) {
                flipCount = 0;
                interstitialAd.loadAd();
            }
        }

        showFortune();
    }

    /**
     * Shows a prediction
     */
    private void showFortune() {
        // Logs an event for every answer, whether it came from a tap, auto_flip or the deferred
        // path in onResume.
        trackEvent("crystal_ball_generated", null);
        responseText.setVisibility(View.VISIBLE);
        responseText.setText(MagicBallAnswers.getAnswer());
        responseText.startAnimation(zoomInAnimation);
    }

    /**
     * A null params map logs a plain event. Calls are ignored if the tracker is null.
     */
    private void trackEvent(String event, Map<String, String> params) {
        if (tracker != null) {
            if (params == null)
                tracker.logEvent(event);
            else
                tracker.logEventWithParams(event, params);
        }
    }
}
