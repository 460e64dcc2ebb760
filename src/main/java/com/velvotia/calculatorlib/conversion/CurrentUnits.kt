/*
 * Registers current units against the ampere through UnitRegistry's addUnit extension, which
 * with(UnitRegistry) puts in scope.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object CurrentUnits {

	fun addCurrentUnits(units: MutableList<Unit>) {
		with(UnitRegistry) {
			// SI base unit
			units.addUnit(UnitNames.ampere, UnitNames.symbol_ampere)

			// CGS EMU
			units.addUnit(UnitNames.abampere, UnitNames.symbol_abampere, 10.0)

			// CGS ESU
			units.addUnit(UnitNames.statampere, UnitNames.symbol_statampere, 3.335641e-10)

			// SI multiples
			units.addUnit(UnitNames.milliampere, UnitNames.symbol_milliampere, 1.0e-3)
			// Example: 250 mA × 1.0e-3 = 0.25 A, and 0.25 A ÷ 1.0e-6 = 250000 µA.
			units.addUnit(UnitNames.microampere, UnitNames.symbol_microampere, 1.0e-6)
		}
	}
}
