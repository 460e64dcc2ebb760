package com.velvotia.calculatorlib.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * The calculator's entry from the launcher: it opens the tip calculator and closes.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, CalculatorTipActivity::class.java))
        finish()
    }
}
