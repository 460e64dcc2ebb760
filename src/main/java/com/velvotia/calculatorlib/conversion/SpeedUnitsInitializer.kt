/*
 * Registers speed units into the list via UnitRegistry, with metre per second as the base and each
 * factor a speed in m/s.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object SpeedUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.metre_per_second, UnitNames.symbol_metre_per_second)
        UnitRegistry.instance.addUnit(unitList, UnitNames.mile_per_hour, UnitNames.symbol_mile_per_hour, 0.44704.toDouble() )
        // This is 1/3.6 rounded to six places, so a km/h round trip can drift slightly: 3.6 ×
        // 0.277778 = 1.0000008.
        UnitRegistry.instance.addUnit(unitList, UnitNames.kilometre_per_hour, UnitNames.symbol_kilometre_per_hour, 0.277778.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.foot_per_second, UnitNames.symbol_foot_per_second, 0.30480024384.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.knot, UnitNames.symbol_knot, 0.514444855556.toDouble() )
        // Fixed speeds used as units: light in vacuum at 299792458 m/s, and sound taken as 343.2
        // m/s.
        UnitRegistry.instance.addUnit(unitList, UnitNames.speed_of_light, UnitNames.symbol_speed_of_light, 299792458.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.speed_of_sound, UnitNames.symbol_speed_of_sound, 343.2.toDouble() )
    }
}
