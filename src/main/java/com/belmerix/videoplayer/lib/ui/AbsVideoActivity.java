/*
 * Base activity for the video screens, sharing window insets, native-ad setup, keyboard control
 * and event logging. onCreate obtains the analytics tracker that onEvent uses. onContentChanged
 * runs after each setContentView: it pads the app bar below the status bar and pads the list views
 * above the navigation bar using getListPadding. Subclasses supply the ad slot numbers through the
 * two abstract methods, which getNativeAdPositioning combines into a client-side MoPub placement.
 */
package com.belmerix.videoplayer.lib.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerAdMobNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerFacebookNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerFlurryNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerNativeAdRenderer;
import com.belmerix.videoplayer.lib.ui.renderer.VideoPlayerNativeVideoAdRenderer;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import java.util.Map;

public abstract class AbsVideoActivity extends AppCompatActivity implements VideoClickListener {

    /**
     * Null until onCreate runs; onEvent checks for null, so events logged before then are dropped.
     */
    private AnalyticsTracker mFirebaseRequests;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseRequests = AnalyticsTracker.getInstance(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Each lookup is null-checked, so layouts that lack any of these ids still work.
        final View appBar = findViewById(R.id.app_bar);
        if (appBar != null) {
            appBar.setPadding(0, VideoPlayerUtils.getStatusBarHeight(), 0, 0);
        }

        final Rect listPadding = getListPadding();

        final View emptyTextView = findViewById(R.id.empty_text);
        if (emptyTextView != null) {
            // Only the bottom edge is padded, keeping the message and the spinner clear of the
            // navigation bar.
            emptyTextView.setPadding(0, 0, 0, listPadding.bottom);
        }

        final View progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setPadding(0, 0, 0, listPadding.bottom);
        }

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            mRecyclerView.setPadding(listPadding.left, listPadding.top, listPadding.right, listPadding.bottom);

            // Only add the spacing decoration once
            if (mRecyclerView.getItemDecorationCount() == 0) {
                // Item spacing reuses the 12dp margin that getListPadding places on the top edge.
                final RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration2(listPadding.top);
                mRecyclerView.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Builds a 12dp margin on every side and adds the navigation bar height to the bottom; for
     * example, 36px for 12dp on a 3x screen with a 144px navigation bar gives Rect(36, 36, 36,
     * 180).
     */
    private Rect getListPadding() {
        final int margin = VideoPlayerUtils.dpToPx(12);
        final int bottom = margin + VideoPlayerUtils.getNavigationBarHeight();

        return new Rect(margin, margin, margin, bottom);
    }

    @NonNull
    protected MoPubNativeAdPositioning.MoPubClientPositioning getNativeAdPositioning() {
        return new MoPubNativeAdPositioning.MoPubClientPositioning()
          .addFixedPosition(getFixedAdPosition())
          .enableRepeatingPositions(getRepeatingAdPositions());
    }

    @NonNull
    protected MoPubAdRenderer[] getNativeAdRenderers() {
        return new MoPubAdRenderer[] {
                new VideoPlayerAdMobNativeAdRenderer(),
                new VideoPlayerFlurryNativeAdRenderer(),
                new VideoPlayerFacebookNativeAdRenderer(),
                new VideoPlayerNativeAdRenderer(),
                new VideoPlayerNativeVideoAdRenderer()
        };
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it; nothing happens if the input service
     * is unavailable.
     */
    protected void showSoftInput(View editText) {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides by the view's window token; HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
     * SHOW_FORCED.
     */
    protected void hideSoftInput(View editText) {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Logs the properties when a map is given, and otherwise logs only the event name.
     */
    protected void onEvent(String eventName, @Nullable Map<String, String> eventProperties) {
        if (mFirebaseRequests != null) {
            if (eventProperties != null) {
                mFirebaseRequests.logEvent(eventName, eventProperties);
            } else {
                mFirebaseRequests.logSimpleEvent(eventName);
            }
        }
    }

    /**
     * Adapter position of the first ad slot.
     */
    abstract int getFixedAdPosition();

    /**
     * Interval between the repeated ad slots that follow the fixed one.
     */
    abstract int getRepeatingAdPositions();
}
