/*
 * Registers time units into the list via UnitRegistry, with second as the base and each factor a
 * length in seconds. Millisecond is registered before the base unit.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object TimeUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.millisecond, UnitNames.symbol_millisecond, 0.001.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.second, UnitNames.symbol_second)
        UnitRegistry.instance.addUnit(unitList, UnitNames.minute, UnitNames.symbol_minute, 60.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.hour, UnitNames.symbol_hour, 3600.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.day, UnitNames.symbol_day, 86400.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.week, UnitNames.symbol_week, 604800.toDouble() )
        // A month is fixed at 30 days, 30 × 86400 s.
        UnitRegistry.instance.addUnit(unitList, UnitNames.month, UnitNames.symbol_month, 2592000.toDouble() )
        // A year is the mean Gregorian year of 365.2425 days, so 365.2425 × 86400 = 31556952 s.
        // The decade and century below are multiples of this figure.
        UnitRegistry.instance.addUnit(unitList, UnitNames.year, UnitNames.symbol_year, 31556952.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.decade, UnitNames.symbol_decade, 10.toDouble() * 31556952.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.century, UnitNames.symbol_century, 100.toDouble() * 31556952.toDouble() )
    }
}
