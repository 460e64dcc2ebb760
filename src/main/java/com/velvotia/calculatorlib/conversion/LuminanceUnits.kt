/*
 * Registers luminance units against candela per square metre, appending them to the given list
 * through UnitRegistry's addUnit extension.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object LuminanceUnits {
    fun addLuminanceUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI base unit
            units.addUnit(UnitNames.candela_per_square_metre, UnitNames.symbol_candela_per_square_metre)

            // metric units
            units.addUnit(UnitNames.stilb, UnitNames.symbol_stilb, 1.0e4)
            // This factor is 1e4 / π, the stilb factor divided by pi; the footlambert factor below
            // is likewise the footcandle factor 10.763910417 divided by pi.
            units.addUnit(UnitNames.lambert, UnitNames.symbol_lambert, 3183.0988618)

            // US customary and imperial units
            units.addUnit(UnitNames.footlambert, UnitNames.symbol_footlambert, 3.4262590996)
        }
    }
}
