/*
 * Checks that AdHelperMoPub wires a MyMoPubView banner to a listener and to the hosting activity's
 * lifecycle. The banner takes its unit id and screen name from an attribute set, and the helper is
 * built from the banner, the analytics tracker, the screen name and the activity lifecycle. A
 * single recorded NO_FILL failure shows the first load finished. After a second load and the
 * activity's destruction, no further failure arrives.
 */
package com.belmerix.utilities.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperMoPubTest {

    @Test
    public void bannerTakesTheNoFillAnswerAndIsDestroyedWithItsScreen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        // The attributes set the unit id and screen name as layout XML would.
        MyMoPubView banner = new MyMoPubView(activity,
                Robolectric.buildAttributeSet()
                        .addAttribute(com.belmerix.utilities.ads.R.attr.adUnitId, "banner-unit")
                        .addAttribute(com.belmerix.utilities.ads.R.attr.screenName, "settings")
                        .build());
        activity.setContentView(banner);
        // Collects every failure code the listener receives, so both the count and the code can be
        // checked.
        List<MoPubErrorCode> failures = new ArrayList<>();

        new AdHelperMoPub(banner, AnalyticsTracker.getInstance(activity), banner.getScreenName(), activity.getLifecycle())
                .setBannerAdListener(new DefaultBannerAdListener() {
                    @Override
                    public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
                        failures.add(errorCode);
                    }
                })
                .loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("banner-unit", banner.getAdUnitId());
        assertEquals(1, failures.size());
        assertEquals(MoPubErrorCode.NO_FILL, failures.get(0));

        banner.loadAd();
        // The activity is destroyed right after the second load, and the count staying at 1 shows
        // that load's answer never reaches the listener.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
    }
}
