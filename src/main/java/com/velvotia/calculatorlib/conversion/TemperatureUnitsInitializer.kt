/*
 * Registers temperature units into the list with kelvin as the base. Each other entry passes a
 * scale, then an offset.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object TemperatureUnitsInitializer
{
    fun addUnits(unitList: MutableList<Unit>)
    {
        UnitRegistry.instance.addUnit(unitList, UnitNames.kelvin, UnitNames.symbol_kelvin)
        UnitRegistry.instance.addUnit(unitList, UnitNames.celsius, UnitNames.symbol_celsius, 1.toDouble() , 273.15.toDouble() )
        // The scale is 5/9 and the offset is 0 °F in kelvin, so 32 × 5/9 + 255.3722 = 273.15 K.
        UnitRegistry.instance.addUnit(unitList, UnitNames.fahrenheit, UnitNames.symbol_fahrenheit, 5.toDouble() / 9.toDouble() , 255.3722222222222.toDouble() )
    }
}
