/*
 * Records analytics events for the lifecycle of a MoPub interstitial ad shown on a given screen.
 * Each callback maps to one fixed event name and sends it with the shared parameter map. When no
 * tracker is given, the callbacks record nothing.
 */
package com.belmerix.utilities.ads

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.belmerix.utilities.analytics.AnalyticsTracker

open class InterstitialAnalyticsListener(
		private val tracker: AnalyticsTracker?,
		private val screenName: String) : MoPubInterstitial.InterstitialAdListener {
	
	private var delegate: MoPubInterstitial.InterstitialAdListener? = null
	/**
	 * Filled once in init with the screen and ad type, then sent unchanged with every event except
	 * failures.
	 */
	private val params = HashMap<String, String?>()
	
	init {
		params["screen"] = screenName
		params["ad_type"] = "interstitial"
	}
	
	override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
		delegate?.onInterstitialLoaded(interstitial)
		tracker?.track("admob_loaded", params)
	}
	
	override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
		delegate?.onInterstitialShown(interstitial)
		tracker?.track("admob_opened", params)
	}
	
	override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
		delegate?.onInterstitialFailed(interstitial, errorCode)
		tracker?.let {
			// Copies the map so that error_code never leaks into later events. A null errorCode is
			// sent as the string "null".
			it.track("admob_failed_to_load", HashMap(params).apply { this["error_code"] = errorCode.toString() })
		}
	}
	
	override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
		delegate?.onInterstitialDismissed(interstitial)
		tracker?.track("admob_closed", params)
	}
	
	override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
		delegate?.onInterstitialClicked(interstitial)
		tracker?.track("admob_clicked", params)
	}
}
