/*
 * Registers fuel-efficiency units into the list via UnitRegistry. Kilometre per litre is the base,
 * and each factor is the unit's value in km/L.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object FuelEfficiencyUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.kilometre_per_litre, UnitNames.symbol_kilometre_per_litre)
        UnitRegistry.instance.addUnit(unitList, UnitNames.mile_per_imperial_gallon, UnitNames.symbol_mile_per_imperial_gallon, 0.354006.toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.mile_per_us_gallon, UnitNames.symbol_mile_per_us_gallon, 0.425144.toDouble() )
        // Consumption units vary inversely with km/L, so these entries carry a numerator plus
        // extra 0 and -1 arguments. For example, 5 L/100 km is 100/5 = 20 km/L, and 10 imperial
        // gallons per 100 miles is 35.4006/10 ≈ 3.54 km/L.
        UnitRegistry.instance.addUnit(unitList, UnitNames.litre_per_100_kilometres, UnitNames.symbol_litre_per_100_kilometres, 100.toDouble() , 0.toDouble(), (-1).toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.imperial_gallon_per_100_miles, UnitNames.symbol_imperial_gallon_per_100_miles, 35.4006.toDouble() , 0.toDouble(), (-1).toDouble() )
        UnitRegistry.instance.addUnit(unitList, UnitNames.us_gallon_per_100_miles, UnitNames.symbol_us_gallon_per_100_miles, 42.5144.toDouble() , 0.toDouble(), (-1).toDouble() )
    }
}
