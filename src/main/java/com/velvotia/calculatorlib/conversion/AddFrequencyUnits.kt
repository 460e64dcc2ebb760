/*
 * Registers frequency units, with the hertz as the base unit and each factor counted in hertz.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddFrequencyUnits : (MutableList<Unit>) -> kotlin.Unit {

    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.hertz, R.string.symbol_hertz)
        units.addUnit(R.string.kilohertz, R.string.symbol_kilohertz, 1.0e3)
        units.addUnit(R.string.megahertz, R.string.symbol_megahertz, 1.0e6)
        units.addUnit(R.string.gigahertz, R.string.symbol_gigahertz, 1.0e9)
        // Because 1.0 is a Double, the division stays in floating point. One revolution per minute
        // is 1/60 Hz, so 120 rpm maps to 2 Hz.
        units.addUnit(R.string.revolution_per_minute, R.string.symbol_revolution_per_minute, 1.0 / 60)
    }

}
