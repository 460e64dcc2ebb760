package com.velvotia.clocklib.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.TextClock

/**
 * The clock: the current time, kept up to date by a TextClock in the device's 12 or 24 hour form.
 */
class ClockSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clock = TextClock(this)
        clock.gravity = Gravity.CENTER
        clock.textSize = 64f
        setContentView(clock)
    }
}
