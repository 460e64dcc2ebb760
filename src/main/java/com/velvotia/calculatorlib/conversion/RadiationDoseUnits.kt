/*
 * Adds absorbed-dose and equivalent-dose units against the gray through the addUnit extension in
 * scope from UnitRegistry.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object RadiationDoseUnits {
    fun addRadiationDoseUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI base unit
            units.addUnit(UnitNames.gray, UnitNames.symbol_gray)

            units.addUnit(UnitNames.rad, UnitNames.symbol_rad, 1.0e-2)
            // Sievert is added without a factor, like gray, so the two convert 1:1. Rem relates to
            // sievert as rad does to gray, so 5 rem = 0.05.
            units.addUnit(UnitNames.sievert, UnitNames.symbol_sievert)
            units.addUnit(UnitNames.rem, UnitNames.symbol_rem, 1.0e-2)
        }
    }
}
