/*
 * Registers mass units into the list via UnitRegistry, with kilogram first as the base and no
 * factor. Every other factor is the unit's mass in kilograms, ranging from tons down to particle
 * masses.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object MassUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.kilogram, UnitNames.symbol_kilogram)
        // A stone is 14 pounds: 14 × 0.45359237 = 6.35029318 kg. The ounce and dram below are
        // successive sixteenths, 0.45359237/16 and that value over 16 again.
        UnitRegistry.instance.addUnit(unitList, UnitNames.stone, UnitNames.symbol_stone, 6.35029318.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.pound, UnitNames.symbol_pound, 0.45359237.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.ounce, UnitNames.symbol_ounce, 0.028349523125.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.imperial_ton, UnitNames.symbol_imperial_ton, 1016.0469088.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.us_ton, UnitNames.symbol_us_ton, 907.18474.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.tonne, UnitNames.symbol_tonne, 1000.toDouble() )
        // Each megaton is a million of the matching ton, so 1016.0469088 × 1e6 and 907.18474 ×
        // 1e6. The megatonne is 1e6 × 1000 = 1e9 kg.
        UnitRegistry.instance.addUnit(unitList, UnitNames.imperial_megaton, UnitNames.symbol_imperial_megaton, 1.0160469088E9.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.us_megaton, UnitNames.symbol_us_megaton, 9.0718474E8.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.megatonne, UnitNames.symbol_megatonne, 1000000.toDouble() * 1000.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.gram, UnitNames.symbol_gram, 0.001.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.milligram, UnitNames.symbol_milligram, 1e-6.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.microgram, UnitNames.symbol_microgram, 1e-9.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.carat, UnitNames.symbol_carat, 0.0002.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.dram, UnitNames.symbol_dram, 0.0017718451953125.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.grain, UnitNames.symbol_grain, 6.479891e-5.toDouble() )
        // A troy pound is 5760 grains: 5760 × 6.479891e-5 ≈ 0.3732417 kg. The pennyweight is 24
        // grains, 0.00155517384 kg.
        UnitRegistry.instance.addUnit(unitList, UnitNames.troy_pound, UnitNames.symbol_troy_pound, 0.3732417216.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.troy_ounce, UnitNames.symbol_troy_ounce, 0.0311035.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.pennyweight, UnitNames.symbol_pennyweight, 0.00155517384.toDouble() )
        // These factors are near 1e-27 and 1e-30, so values converted into these units come out
        // very large.
        UnitRegistry.instance.addUnit(unitList, UnitNames.atomic_mass_unit, UnitNames.symbol_atomic_mass_unit, 1.66053892173e-27.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.electron_rest_mass, UnitNames.symbol_electron_rest_mass, 9.109382914e-31.toDouble() )
    }
}
