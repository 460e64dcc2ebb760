/*
 * Shows a full-screen interstitial ad over a centered white spinner and reports the outcome back
 * to the activity that started it. onCreate builds the spinner view and reads the ad unit id and
 * screen name from the launching intent. It then attaches a listener to an
 * AdHelperMoPubInterstitial and starts the load. The listener shows the ad once it has loaded, and
 * it ends the activity through finishWithResult when the ad fails, is dismissed or is clicked.
 */
package com.belmerix.launcher3.ads;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;

public class MoPubInterstitialActivity extends AppCompatActivity {

	/**
	 * The listener callbacks read this field, so it has to be assigned before any callback fires;
	 * the assignment completes before load is called below.
	 */
	private AdHelperMoPubInterstitial interstitialHelper;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setNavigationBarColor(Color.BLACK);

		// The spinner is the only content while the ad loads; WRAP_CONTENT with CENTER gravity
		// keeps it in the middle of the screen.
		FrameLayout container = new FrameLayout(this);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		container.addView(progressBar, layoutParams);
		setContentView(container);

		// If either extra is absent, getStringExtra returns null, and that null is passed to the
		// helper unchanged.
		final String adUnitId = getIntent().getStringExtra("adUnitId");
		String adScreen = getIntent().getStringExtra("screen");

		interstitialHelper = new AdHelperMoPubInterstitial(this, adUnitId, adScreen)
				.setListener(new DefaultInterstitialAdListener() {
					@Override
					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						// The ad is shown as soon as it is ready, without waiting for the user.
						interstitialHelper.show();
					}

					@Override
					public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						// A failed load ends with RESULT_CANCELED so the caller can tell that no
						// ad was shown.
						finishWithResult(RESULT_CANCELED);
					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						finishWithResult(RESULT_OK);
					}

					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) {
						// A click counts as RESULT_OK, the same as a normal dismissal.
						finishWithResult(RESULT_OK);
					}
				});

		interstitialHelper.load();
	}

	/**
	 * The result is set before finish so the caller receives it.
	 */
	private void finishWithResult(int result) {
		setResult(result);
		finish();
	}
}
