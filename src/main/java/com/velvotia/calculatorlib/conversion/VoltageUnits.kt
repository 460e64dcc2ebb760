/*
 * Registers voltage units against the volt through the addUnit extension that with(UnitRegistry)
 * puts in scope.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object VoltageUnits {
    /**
     * An abvolt is 1e-8 V and a statvolt is 299.792458 V, so 1 statvolt = 2.99792458e10 abvolts.
     */
    fun addVoltageUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI base unit
            units.addUnit(UnitNames.volt, UnitNames.symbol_volt)

            // CGS EMU
            units.addUnit(UnitNames.abvolt, UnitNames.symbol_abvolt, 1.0e-8)

            // CGS ESU
            units.addUnit(UnitNames.statvolt, UnitNames.symbol_statvolt, 299.792458)
        }
    }
}
