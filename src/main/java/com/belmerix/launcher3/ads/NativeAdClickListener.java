/*
 * Watches touches on a RecyclerView backed by a MoPubRecyclerAdapter and logs an analytics event
 * when a single tap lands on an ad item. The GestureDetector built in the constructor decides what
 * counts as a tap, and onInterceptTouchEvent passes it only the events that fall on ad positions.
 */
package com.belmerix.launcher3.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.analytics.AnalyticsTracker;

/**
 * Reports single taps on native ad items of a RecyclerView without consuming the touch.
 */
public class NativeAdClickListener extends RecyclerView.SimpleOnItemTouchListener {

	@NonNull
	private final MoPubRecyclerAdapter adapter;
	@Nullable
	private final AnalyticsTracker listener;
	private final GestureDetector gestureDetector;

	public NativeAdClickListener(@NonNull Context context,
								 @NonNull MoPubRecyclerAdapter adapter,
								 @Nullable AnalyticsTracker listener) {
		this.adapter = adapter;
		this.listener = listener;
		// Only onSingleTapUp returns true, so onTouchEvent reports true just for the up event that
		// completes a single tap.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent motionEvent) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
		View childView = rv.findChildViewUnder(e.getX(), e.getY());

		if (childView != null) {
			int position = rv.getChildAdapterPosition(childView);

			// Events over non-ad items never reach the detector, and without a tracker no check is
			// made at all.
			if (listener != null && adapter.isAd(position)) {
				if (gestureDetector.onTouchEvent(e)) {
					listener.trackEvent("admob_native_click");
				}
			}
		}

		// Always returns false, so the RecyclerView and the ad view still handle the touch
		// themselves.
		return false;
	}
}
