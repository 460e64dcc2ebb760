/*
 * Registers illuminance units against lux through the addUnit extension that with(UnitRegistry)
 * brings into scope.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object IlluminanceUnits {
    /**
     * A phot is 1e4 lux and a footcandle about 10.764 lux, so 50 fc ≈ 538.2 lux.
     */
    fun addIlluminanceUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI base unit
            units.addUnit(UnitNames.lux, UnitNames.symbol_lux)

            // metric units
            units.addUnit(UnitNames.phot, UnitNames.symbol_phot, 1.0e4)

            // US customary and imperial units
            units.addUnit(UnitNames.footcandle, UnitNames.symbol_footcandle, 10.763910417)
        }
    }
}
