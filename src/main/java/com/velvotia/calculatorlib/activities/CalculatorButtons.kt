package com.velvotia.calculatorlib.activities

import android.app.Activity
import android.view.View
import com.velvotia.calculatorlib.R
import com.belmerix.utilities.analytics.AnalyticsTracker

/**
 * The buttons a calculator screen shares: the close button logs its click and closes the screen.
 */
object CalculatorButtons {
    fun setupButtons(activity: Activity, root: View, analyticsTracker: AnalyticsTracker?) {
        root.findViewById<View>(R.id.calculatorCloseButton).setOnClickListener {
            analyticsTracker?.trackEvent("calculator_close_clicked")
            activity.finish()
        }
    }
}
