/*
 * Registers five angle units, with the radian added without a factor as the base. Each other
 * factor is the number of radians in one of that unit.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames
import kotlin.math.PI

/**
 * Factors are in radians: a full turn is 2π rad, 360°, 400 gradians.
 */
internal fun addAngleUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.radian, UnitNames.symbol_radian)
        units.addUnit(UnitNames.degree, UnitNames.symbol_degree, PI / 180)
        units.addUnit(UnitNames.gradian, UnitNames.symbol_gradian, PI / 200)
        // A minute of arc is a sixtieth of a degree: π / 10800 ≈ 2.909e-4 rad.
        units.addUnit(UnitNames.minute_of_arc, UnitNames.symbol_minute_of_arc, PI / (180 * 60))
        units.addUnit(UnitNames.second_of_arc, UnitNames.symbol_second_of_arc, PI / (180 * 3600))
    }
}
