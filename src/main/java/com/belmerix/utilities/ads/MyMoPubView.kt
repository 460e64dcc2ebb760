/*
 * A MoPub banner view that reads its ad unit id and screen name from XML attributes when it is
 * inflated.
 */
package com.belmerix.utilities.ads

import android.content.Context
import android.util.AttributeSet
import com.mopub.mobileads.MoPubView

class MyMoPubView : MoPubView {
	var screenName: String? = null
	
	constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
		if (attrs != null) {
			val a = context.obtainStyledAttributes(attrs, R.styleable.MyMoPubView)
			val adUnitId = a.getString(R.styleable.MyMoPubView_adUnitId)
			screenName = a.getString(R.styleable.MyMoPubView_screenName)
			a.recycle()

			// The ad unit id is applied only when the attribute is present; screenName may stay
			// null.
			if (adUnitId != null) {
				setAdUnitId(adUnitId)
			}
		}
	}
}
