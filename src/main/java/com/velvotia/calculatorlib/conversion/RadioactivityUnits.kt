/*
 * Registers radioactivity units against the becquerel via UnitRegistry's addUnit extension on the
 * given list.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object RadioactivityUnits {
    fun addRadioactivityUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI unit
            units.addUnit(UnitNames.becquerel, UnitNames.symbol_becquerel)

            // One curie is 3.7e10 Bq and one rutherford is 1e6 Bq, so 1 Ci = 37000 Rd.
            units.addUnit(UnitNames.curie, UnitNames.symbol_curie, 3.7e+10)
            units.addUnit(UnitNames.rutherford, UnitNames.symbol_rutherford, 1.0e+6)
        }
    }
}
