/*
 * Adds data-rate units in decimal and binary prefix pairs, appending them to the given list
 * through UnitRegistry's addUnit extension. Each factor is written as a product so its derivation
 * stays visible: a power of 1000 or 1024, times 8 for byte units.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object DataRateUnits {

    fun addDataRateUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // factors are in bits per second
            units.addUnit(UnitNames.kilobit_per_second, UnitNames.symbol_kilobit_per_second, 1.0e+3)
            // Binary prefixes step by 1024 instead of 1000. Powers of two such as these are exact
            // in a Double, so the binary factors and their byte multiples carry no rounding.
            units.addUnit(UnitNames.kibibit_per_second, UnitNames.symbol_kibibit_per_second, 1.024e+3)

            // Byte rates multiply the bit factor by 8, so one kibibyte per second is 1024 × 8 =
            // 8192 bit/s.
            units.addUnit(UnitNames.kilobyte_per_second, UnitNames.symbol_kilobyte_per_second, 1.0e+3 * 8)
            units.addUnit(UnitNames.kibibyte_per_second, UnitNames.symbol_kibibyte_per_second, 1.024e+3 * 8)

            units.addUnit(UnitNames.megabit_per_second, UnitNames.symbol_megabit_per_second, 1.0e+6)
            units.addUnit(UnitNames.mebibit_per_second, UnitNames.symbol_mebibit_per_second, 1.024e+3 * 1.024e+3)

            units.addUnit(UnitNames.megabyte_per_second, UnitNames.symbol_megabyte_per_second, 1.0e+6 * 8)
            units.addUnit(UnitNames.mebibyte_per_second, UnitNames.symbol_mebibyte_per_second, 1.024e+3 * 1.024e+3 * 8)

            units.addUnit(UnitNames.gigabit_per_second, UnitNames.symbol_gigabit_per_second, 1.0e+9)
            units.addUnit(UnitNames.gibibit_per_second, UnitNames.symbol_gibibit_per_second, 1.024e+3 * 1.024e+3 * 1.024e+3)

            units.addUnit(UnitNames.gigabyte_per_second, UnitNames.symbol_gigabyte_per_second, 1.0e+9 * 8)
            units.addUnit(UnitNames.gibibyte_per_second, UnitNames.symbol_gibibyte_per_second, 1.024e+3 * 1.024e+3 * 1.024e+3 * 8)

            units.addUnit(UnitNames.terabit_per_second, UnitNames.symbol_terabit_per_second, 1.0e+12)
            // 1024^4 = 1099511627776, about 9.95% more than the tera factor of 1e12, so swapping
            // the decimal and binary units gives a noticeably wrong result.
            units.addUnit(UnitNames.tebibit_per_second, UnitNames.symbol_tebibit_per_second, 1.024e+3 * 1.024e+3 * 1.024e+3 * 1.024e+3)

            units.addUnit(UnitNames.terabyte_per_second, UnitNames.symbol_terabyte_per_second, 1.0e+12 * 8)
            units.addUnit(UnitNames.tebibyte_per_second, UnitNames.symbol_tebibyte_per_second, 1.024e+3 * 1.024e+3 * 1.024e+3 * 1.024e+3 * 8)
        }
    }
}
