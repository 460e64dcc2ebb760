/*
 * Fills the list with flow-rate units, with cubic metre per second as the base unit and each
 * factor the unit's size in m³/s.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddFlowRateUnits : (MutableList<Unit>) -> kotlin.Unit {
    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.cubic_metre_per_second, R.string.symbol_cubic_metre_per_second)
        // 0.001 m³ / 60 s ≈ 1.667e-5 m³/s.
        units.addUnit(R.string.litre_per_minute, R.string.symbol_litre_per_minute, 1.667e-5)
        units.addUnit(R.string.imperial_gallon_per_minute, R.string.symbol_imperial_gallon_per_minute, 7.577e-5)
        units.addUnit(R.string.us_gallon_per_minute, R.string.symbol_us_gallon_per_minute, 6.309e-5)
        // 1 m³ / 3600 s = 2.777…e-4 m³/s.
        units.addUnit(R.string.cubic_metre_per_hour, R.string.symbol_cubic_metre_per_hour, 2.777777777777778e-4)
    }
}
