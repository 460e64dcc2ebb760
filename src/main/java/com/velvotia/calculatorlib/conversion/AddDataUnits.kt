/*
 * Adds the data-size units to a caller-supplied list, with the bit as the base unit and every
 * later factor counted in bits. The object is itself a function from the list to `kotlin.Unit`, so
 * it can be passed wherever such a function is expected. `Unit` in the list type is the package's
 * own type, so the return type is written out in full.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.R
import com.velvotia.calculatorlib.conversion.UnitRegistry.addUnit

internal object AddDataUnits : (MutableList<Unit>) -> kotlin.Unit {

    override fun invoke(units: MutableList<Unit>) {
        // Base unit: the factor is left to its default
        units.addUnit(R.string._bit, R.string.symbol_bit)
        // A byte is 8 bits, so each byte unit's factor is 8 times that of the matching bit unit,
        // for example 8000.0 for kilobyte against 1000.0 for kilobit.
        units.addUnit(R.string._byte, R.string.symbol_byte, 8.0)

        units.addUnit(R.string.kilobit, R.string.symbol_kilobit, 1000.0)
        // Each decimal unit is paired with its binary counterpart: kilo is 1000 and kibi is 2^10 =
        // 1024.
        units.addUnit(R.string.kibibit, R.string.symbol_kibibit, 1024.0)

        units.addUnit(R.string.kilobyte, R.string.symbol_kilobyte, 8000.0)
        units.addUnit(R.string.kibibyte, R.string.symbol_kibibyte, 8192.0)

        units.addUnit(R.string.megabit, R.string.symbol_megabit, 1.0e6)
        units.addUnit(R.string.mebibit, R.string.symbol_mebibit, 1048576.0)

        units.addUnit(R.string.megabyte, R.string.symbol_megabyte, 8.0e6)
        units.addUnit(R.string.mebibyte, R.string.symbol_mebibyte, 8388608.0)

        units.addUnit(R.string.gigabit, R.string.symbol_gigabit, 1.0e9)
        units.addUnit(R.string.gibibit, R.string.symbol_gibibit, 1073741824.0)

        units.addUnit(R.string.gigabyte, R.string.symbol_gigabyte, 8.0e9)
        units.addUnit(R.string.gibibyte, R.string.symbol_gibibyte, 8589934592.0)

        units.addUnit(R.string.terabit, R.string.symbol_terabit, 1.0e12)
        units.addUnit(R.string.tebibit, R.string.symbol_tebibit, 1099511627776.0)

        units.addUnit(R.string.terabyte, R.string.symbol_terabyte, 8.0e12)
        units.addUnit(R.string.tebibyte, R.string.symbol_tebibyte, 8796093022208.0)

        units.addUnit(R.string.petabit, R.string.symbol_petabit, 1.0e15)
        units.addUnit(R.string.pebibit, R.string.symbol_pebibit, 1125899906842624.0)

        units.addUnit(R.string.petabyte, R.string.symbol_petabyte, 8.0e15)
        // 2^50 bytes × 8 = 2^53 bits. This is the largest factor here, and a Double still holds it
        // exactly.
        units.addUnit(R.string.pebibyte, R.string.symbol_pebibyte, 9007199254740992.0)
    }

}
