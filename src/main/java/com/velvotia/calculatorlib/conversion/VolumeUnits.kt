/*
 * Registers volume units against the cubic metre via the addUnit extension in scope through
 * with(UnitRegistry). The imperial and US customary factors are laid out so that each smaller unit
 * is an exact fraction of its own gallon.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object VolumeUnits {
    fun addVolumeUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // SI units
            // SI base unit
            units.addUnit(UnitNames.cubic_metre, UnitNames.symbol_cubic_metre)
            units.addUnit(UnitNames.litre, UnitNames.symbol_litre, 1.0e-3)
            units.addUnit(UnitNames.millilitre, UnitNames.symbol_millilitre, 1.0e-6)

            // US customary and imperial units
            units.addUnit(UnitNames.cubic_foot, UnitNames.symbol_cubic_foot, 0.028316846592)
            // (2.54e-2 m)^3 = 1.6387064e-5 m³, and the cubic foot above is 1728 of these, giving
            // 0.028316846592.
            units.addUnit(UnitNames.cubic_inch, UnitNames.symbol_cubic_inch, 1.6387064e-5)

            // 1 US gallon ≡ 231 US liquid cubic inches ≡ exactly 3.785411784 L
            units.addUnit(UnitNames.imperial_gallon, UnitNames.symbol_imperial_gallon, 0.00454609)
            units.addUnit(UnitNames.us_gallon, UnitNames.symbol_us_gallon, 3.785411784e-3)

            // Each quart is a quarter of its gallon (3.785411784e-3 / 4 = 9.46352946e-4), and each
            // pint is half a quart.
            units.addUnit(UnitNames.imperial_quart, UnitNames.symbol_imperial_quart, 0.0011365225)
            units.addUnit(UnitNames.us_quart, UnitNames.symbol_us_quart, 0.000946352946)
            units.addUnit(UnitNames.imperial_pint, UnitNames.symbol_imperial_pint, 0.00056826125)
            units.addUnit(UnitNames.us_pint, UnitNames.symbol_us_pint, 0.000473176473)
            // A fluid ounce is 1/160 of the imperial gallon but 1/128 of the US gallon, so the
            // imperial ounce is the smaller one even though its gallon is larger.
            units.addUnit(UnitNames.imperial_fluid_ounce, UnitNames.symbol_imperial_fluid_ounce, 2.84130625e-5)
            units.addUnit(UnitNames.us_fluid_ounce, UnitNames.symbol_us_fluid_ounce, 2.95735295625e-5)
            // The US tablespoon is half a US fluid ounce, while the imperial one is 5/8 of an
            // imperial fluid ounce (2.84130625e-5 × 0.625).
            units.addUnit(UnitNames.imperial_tablespoon, UnitNames.symbol_imperial_tablespoon, 1.77581640625e-5)
            units.addUnit(UnitNames.us_tablespoon, UnitNames.symbol_us_tablespoon, 1.478676478125e-5)
            // Both teaspoons are a third of their tablespoon; the imperial factor is a repeating
            // decimal written to 14 significant digits.
            units.addUnit(UnitNames.imperial_teaspoon, UnitNames.symbol_imperial_teaspoon, 5.9193880208333e-6)
            units.addUnit(UnitNames.us_teaspoon, UnitNames.symbol_us_teaspoon, 4.92892159375e-6)
        }
    }
}
