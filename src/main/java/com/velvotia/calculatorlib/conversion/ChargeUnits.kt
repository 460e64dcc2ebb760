/*
 * Registers electric charge units, each scaled against the coulomb, by appending them to the
 * caller's list; with(UnitRegistry) is what brings its addUnit member extension into scope on that
 * list.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object ChargeUnits {
    fun addChargeUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI base unit
            units.addUnit(UnitNames.coulomb, UnitNames.symbol_coulomb)

            // CGS EMU
            units.addUnit(UnitNames.abcoulomb, UnitNames.symbol_abcoulomb, 10.0)

            // CGS ESU
            units.addUnit(UnitNames.statcoulomb, UnitNames.symbol_statcoulomb, 3.335641e-10)

            units.addUnit(UnitNames.faraday, UnitNames.symbol_faraday, 96485.3383)
            // One milliampere for 3600 seconds gives 1e-3 × 3600 = 3.6 coulombs, so 2000 mAh comes
            // to 7200 C.
            units.addUnit(UnitNames.milliampere_hour, UnitNames.symbol_milliampere_hour, 1e-3 * 3600)
        }
    }
}
