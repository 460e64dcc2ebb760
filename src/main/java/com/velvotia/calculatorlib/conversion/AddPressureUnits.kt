/*
 * Fills the list with pressure units. The pascal is the base unit, and every factor gives the
 * unit's size in pascals.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddPressureUnits: (MutableList<Unit>) -> kotlin.Unit {
    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.pascal, R.string.symbol_pascal)
        units.addUnit(R.string.pound_per_square_inch, R.string.symbol_pound_per_square_inch, 6894.757)
        units.addUnit(R.string.atmosphere, R.string.symbol_atmosphere, 101325.0)
        units.addUnit(R.string.bar, R.string.symbol_bar, 100000.0)
        // A millibar is one thousandth of a bar, so it is 100000.0 / 1000 = 100 Pa.
        units.addUnit(R.string.millibar, R.string.symbol_millibar, 100.0)
        units.addUnit(R.string.millimetre_of_mercury, R.string.symbol_millimetre_of_mercury, 133.3224)
        units.addUnit(R.string.kilopascal, R.string.symbol_kilopascal, 1.0e3)
        units.addUnit(R.string.megapascal, R.string.symbol_megapascal, 1.0e6)
    }
}
