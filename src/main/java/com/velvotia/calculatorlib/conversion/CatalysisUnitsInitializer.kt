/*
 * Registers catalytic-concentration units into the given list through the shared UnitRegistry.
 * Nanokatal per litre is the base and is added with no factor. Each later factor is how many
 * nanokatal per litre one unit equals.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object CatalysisUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.nanokatal_per_litre, UnitNames.symbol_nanokatal_per_litre)
        UnitRegistry.instance.addUnit(unitList, UnitNames.microkatal_per_litre, UnitNames.symbol_microkatal_per_litre, 1000.toDouble() )
        // No factor is given here, the same as the base, since one nanomole per second is one
        // nanokatal.
        UnitRegistry.instance.addUnit(unitList, UnitNames.nanomole_per_second_litre, UnitNames.symbol_nanomole_per_second_litre)
        UnitRegistry.instance.addUnit(unitList, UnitNames.micromole_per_second_litre, UnitNames.symbol_micromole_per_second_litre, 1000.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.enzyme_unit_per_litre, UnitNames.symbol_enzyme_unit_per_litre, 16.666666666666668.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.international_unit_per_litre, UnitNames.symbol_international_unit_per_litre, 16.666666666666668.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.micromole_per_minute_litre, UnitNames.symbol_micromole_per_minute_litre, 16.666666666666668.toDouble() )
        // One micromole per hour is 1000/3600 nanomole per second, which reduces to 5/18. The
        // per-millilitre entry below is 1000 times that, 277.78.
        UnitRegistry.instance.addUnit(unitList, UnitNames.micromole_per_hour_litre, UnitNames.symbol_micromole_per_hour_litre, 5.toDouble() / 18.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.micromole_per_hour_millilitre, UnitNames.symbol_micromole_per_hour_millilitre, 277.77777777777777.toDouble() )
    }
}
