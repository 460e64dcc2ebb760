/*
 * Registers acceleration units in the list passed to it, starting with metre per second squared as
 * the base unit with no factor; each later factor is that unit's size in metres per second
 * squared.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddAccelerationUnits : (MutableList<Unit>) -> kotlin.Unit {
    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.metre_per_second_squared, R.string.symbol_metre_per_second_squared)
        units.addUnit(R.string.galileo, R.string.symbol_galileo, 0.01)
        units.addUnit(R.string.standard_gravity, R.string.symbol_standard_gravity, 9.80665)

        // One mile per hour is 1609.344 m per 3600 s, giving 0.44704; the knot factor is 1852 m
        // per 3600 s in the same way.
        units.addUnit(R.string.mile_per_hour_per_second, R.string.symbol_mile_per_hour_per_second, 0.44704)
        units.addUnit(R.string.knot_per_second, R.string.symbol_knot_per_second, 0.514444)
    }
}
