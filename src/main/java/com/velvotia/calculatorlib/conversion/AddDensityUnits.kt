/*
 * Registers density units in the given list, with kilogram per cubic metre as the base unit. Each
 * factor is the unit's size in kg/m³, and the imperial and US factors build on the pound per cubic
 * foot value of 16.01846337.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddDensityUnits: (MutableList<Unit>) -> kotlin.Unit {
    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.kilogram_per_cubic_metre, R.string.symbol_kilogram_per_cubic_metre)
        units.addUnit(R.string.kilogram_per_litre, R.string.symbol_kilogram_per_litre, 1000.0)
        // One kilogram per litre and one gram per cubic centimetre both come to 1000 kg/m³, so the
        // two entries share a factor.
        units.addUnit(R.string.gram_per_cubic_centimetre, R.string.symbol_gram_per_cubic_centimetre, 1000.0)
        units.addUnit(R.string.ounce_per_cubic_foot, R.string.symbol_ounce_per_cubic_foot, 1.001153961)
        // A cubic foot holds 1728 cubic inches and an ounce is 1/16 pound, so 16.01846337 × 1728 /
        // 16 ≈ 1729.994.
        units.addUnit(R.string.ounce_per_cubic_inch, R.string.symbol_ounce_per_cubic_inch, 1729.994044)
        units.addUnit(R.string.pound_per_cubic_foot, R.string.symbol_pound_per_cubic_foot, 16.01846337)
        // 16.01846337 × 1728 ≈ 27679.9, the pound per cubic foot factor scaled up to cubic inches.
        units.addUnit(R.string.pound_per_cubic_inch, R.string.symbol_pound_per_cubic_inch, 27679.9047134)
        units.addUnit(R.string.ounce_per_imperial_gallon, R.string.symbol_ounce_per_imperial_gallon, 6.236023291)
        units.addUnit(R.string.ounce_per_us_gallon, R.string.symbol_ounce_per_us_gallon, 7.489151707)
        units.addUnit(R.string.pound_per_imperial_gallon, R.string.symbol_pound_per_imperial_gallon, 99.77637266)
        units.addUnit(R.string.pound_per_us_gallon, R.string.symbol_pound_per_us_gallon, 119.8264273)
    }
}
