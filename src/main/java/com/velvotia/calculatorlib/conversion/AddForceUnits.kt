/*
 * Adds force units to the list, with the newton as the base unit and each factor counted in
 * newtons.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddForceUnits: (MutableList<Unit>) -> kotlin.Unit {
    override fun invoke(units: MutableList<Unit>) {
        units.addUnit(R.string.newton, R.string.symbol_newton)
        units.addUnit(R.string.dyne, R.string.symbol_dyne, 0.00001)
        // The kilopond factor equals standard gravity, the same 9.80665 used in the acceleration
        // units.
        units.addUnit(R.string.kilopond, R.string.symbol_kilopond, 9.80665)
        units.addUnit(R.string.poundal, R.string.symbol_poundal, 0.138254954376)
        units.addUnit(R.string.pound_force, R.string.symbol_pound_force, 4.4482216152605)
        // Pound-force divided by 16: 4.4482216152605 / 16 ≈ 0.27801385.
        units.addUnit(R.string.ounce_force, R.string.symbol_ounce_force, 0.2780138509537812)
    }
}
