/*
 * Builds a fixed catalogue of measurement units grouped by Dimension, then hands out each group's
 * list. The object's init block calls register for each dimension in turn. register makes an empty
 * ArrayList, lets an initializer fill it, and stores it in unitsByType. Initializers add entries
 * through addUnit, which wraps the arguments in a ConvertibleUnit, either as the list extension or
 * through instance.addUnit(list, ...). Only register, which is private and called from init,
 * writes the map, and getUnits only reads it.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

object UnitRegistry {
    /**
     * Built by mutableMapOf, so iteration follows registration order. Each value is the ArrayList
     * that register filled, typed here as a read-only List.
     */
    private val unitsByType: MutableMap<Dimension, List<Unit>> = mutableMapOf()

    init {
        // The unit added without a factor gets 1.0, and the other factors in the list are on that
        // same scale. For example, kilometre's 1.0e3 is a thousand times metre's 1.0, and mile's
        // 1.609344e3 is 1.609344 times kilometre's. getUnits returns the entries in the order they
        // are added here.
        register(Dimension.LENGTH) { units ->
            units.addUnit(UnitNames.metre, UnitNames.symbol_metre)
            units.addUnit(UnitNames.kilometre, UnitNames.symbol_kilometre, factor = 1.0e3)
            units.addUnit(UnitNames.mile, UnitNames.symbol_mile, factor = 1.609344e3)
            units.addUnit(UnitNames.yard, UnitNames.symbol_yard, factor = 9.144e-1)
            units.addUnit(UnitNames.foot, UnitNames.symbol_foot, factor = 3.048e-1)
            units.addUnit(UnitNames.inch, UnitNames.symbol_inch, factor = 2.54e-2)
            units.addUnit(UnitNames.centimetre, UnitNames.symbol_centimetre, factor = 1.0e-2)
            units.addUnit(UnitNames.millimetre, UnitNames.symbol_millimetre, factor = 1.0e-3)
            units.addUnit(UnitNames.micrometre, UnitNames.symbol_micrometre, factor = 1.0e-6)
            units.addUnit(UnitNames.angstrom, UnitNames.symbol_angstrom, factor = 1.0e-10)
            units.addUnit(UnitNames.astronomical_unit, UnitNames.symbol_astronomical_unit, factor = 1.49597870700e11)
            units.addUnit(UnitNames.light_year, UnitNames.symbol_light_year, factor = 9.460730472580800e15)
            units.addUnit(UnitNames.parsec, UnitNames.symbol_parsec, factor = 3.0856775810e16)
            units.addUnit(UnitNames.nanometre, UnitNames.symbol_nanometre, factor = 1.0e-9)
            units.addUnit(UnitNames.picometre, UnitNames.symbol_picometre, factor = 1.0e-12)
            units.addUnit(UnitNames.fermi, UnitNames.symbol_fermi, factor = 1.0e-15)
            units.addUnit(UnitNames.fathom, UnitNames.symbol_fathom, factor = 1.8288)
            units.addUnit(UnitNames.furlong, UnitNames.symbol_furlong, factor = 201.168)
            units.addUnit(UnitNames.nautical_mile, UnitNames.symbol_nautical_mile, factor = 1852.0)
        }
        register(Dimension.AREA) { units ->
            units.addUnit(UnitNames.square_metre, UnitNames.symbol_square_metre)
            units.addUnit(UnitNames.square_kilometre, UnitNames.symbol_square_kilometre, factor = 1.0e6)
            units.addUnit(UnitNames.are, UnitNames.symbol_are, factor = 1.0e2)
            units.addUnit(UnitNames.hectare, UnitNames.symbol_hectare, factor = 1.0e4)
            units.addUnit(UnitNames.acre, UnitNames.symbol_acre, factor = 4.0468564224e3)
            units.addUnit(UnitNames.cuerda, UnitNames.symbol_cuerda, factor = 3930.395625)
            units.addUnit(UnitNames.square_yard, UnitNames.symbol_square_yard, factor = 0.83612736)
            units.addUnit(UnitNames.square_foot, UnitNames.symbol_square_foot, factor = 0.09290304)
            units.addUnit(UnitNames.square_inch, UnitNames.symbol_square_inch, factor = 0.00064516)
        }
        // These references and objects take the place of the inline lambdas. Each receives the
        // same fresh empty list and must add its units to it, because register stores the list as
        // it stands when the initializer returns.
        register(Dimension.VOLUME, VolumeUnits::addVolumeUnits)
        register(Dimension.MASS, MassUnitsInitializer::addUnits)
        register(Dimension.TIME, TimeUnitsInitializer::addUnits)
        register(Dimension.SPEED, SpeedUnitsInitializer::addUnits)
        register(Dimension.TEMPERATURE, TemperatureUnitsInitializer::addUnits)
        register(Dimension.FUEL, FuelEfficiencyUnitsInitializer::addUnits)
        register(Dimension.STORAGE, AddDataUnits)
        register(Dimension.BITRATE, DataRateUnits::addDataRateUnits)
        register(Dimension.ANGLE, ::addAngleUnits)
        register(Dimension.DENSITY, AddDensityUnits)
        register(Dimension.FREQUENCY, AddFrequencyUnits)
        register(Dimension.FLOW, AddFlowRateUnits)
        register(Dimension.ACCELERATION, AddAccelerationUnits)
        register(Dimension.FORCE, AddForceUnits)
        register(Dimension.PRESSURE, AddPressureUnits)
        // The unit with factor 1.0 need not come first: here newton_metre takes the default while
        // foot_pound and inch_pound come before it.
        register(Dimension.TORQUE) { units ->
            units.addUnit(UnitNames.foot_pound, UnitNames.symbol_foot_pound, factor = 1.3558179483314003)
            units.addUnit(UnitNames.inch_pound, UnitNames.symbol_inch_pound, factor = 0.1129848290276167)
            units.addUnit(UnitNames.newton_metre, UnitNames.symbol_newton_metre)
            units.addUnit(UnitNames.kilopond_metre, UnitNames.symbol_kilopond_metre, factor = 9.80665)
        }
        register(Dimension.ENERGY) { units ->
            units.addUnit(UnitNames.joule, UnitNames.symbol_joule)
            units.addUnit(UnitNames.erg, UnitNames.symbol_erg, factor = 1.0e-7)
            units.addUnit(UnitNames.kilowatt_hour, UnitNames.symbol_kilowatt_hour, factor = 3.6e6)
            units.addUnit(UnitNames.megawatt_hour, UnitNames.symbol_megawatt_hour, factor = 3.6e9)
            units.addUnit(UnitNames.calorie, UnitNames.symbol_calorie, factor = 4.1868)
            units.addUnit(UnitNames.kilocalorie, UnitNames.symbol_kilocalorie, factor = 4186.8)
            units.addUnit(UnitNames.barrel_of_oil_equivalent, UnitNames.symbol_barrel_of_oil_equivalent, factor = 6.12e9)
            units.addUnit(UnitNames.british_thermal_unit, UnitNames.symbol_british_thermal_unit, factor = 1.05505585262e3)
            units.addUnit(UnitNames.electronvolt, UnitNames.symbol_electronvolt, factor = 1.60217656535e-19)
            units.addUnit(UnitNames.imperial_gallon_atmosphere, UnitNames.symbol_imperial_gallon_atmosphere, factor = 460.63256925)
            units.addUnit(UnitNames.us_gallon_atmosphere, UnitNames.symbol_us_gallon_atmosphere, factor = 383.5568490138)
        }
        register(Dimension.POWER) { units ->
            units.addUnit(UnitNames.watt, UnitNames.symbol_watt)
            units.addUnit(UnitNames.kilowatt, UnitNames.symbol_kilowatt, factor = 1.0e3)
            units.addUnit(UnitNames.megawatt, UnitNames.symbol_megawatt, factor = 1.0e6)
            units.addUnit(UnitNames.horsepower, UnitNames.symbol_horsepower, factor = 735.49875)
            units.addUnit(UnitNames.erg_per_second, UnitNames.symbol_erg_per_second, factor = 1.0e-7)
            // Each dimension has its own list, so the same number can recur across dimensions, as
            // 4.1868 does for calorie under ENERGY and for calorie_per_second here.
            units.addUnit(UnitNames.calorie_per_second, UnitNames.symbol_calorie_per_second, factor = 4.1868)
        }
        register(Dimension.VISCOSITY) { units ->
            units.addUnit(UnitNames.pascal_second, UnitNames.symbol_pascal_second)
            units.addUnit(UnitNames.poise, UnitNames.symbol_poise, factor = 1.0e-1)
            units.addUnit(UnitNames.pound_per_foot_hour, UnitNames.symbol_pound_per_foot_hour, factor = 0.0004133789)
            units.addUnit(UnitNames.pound_per_foot_second, UnitNames.symbol_pound_per_foot_second, factor = 1.488164)
        }

        register(Dimension.CURRENT, CurrentUnits::addCurrentUnits)
        register(Dimension.CHARGE, ChargeUnits::addChargeUnits)
        register(Dimension.VOLTAGE, VoltageUnits::addVoltageUnits)
        register(Dimension.LUMINANCE, LuminanceUnits::addLuminanceUnits)
        register(Dimension.ILLUMINANCE, IlluminanceUnits::addIlluminanceUnits)
        register(Dimension.RADIATION, RadiationDoseUnits::addRadiationDoseUnits)
        register(Dimension.RADIOACTIVITY, RadioactivityUnits::addRadioactivityUnits)
        register(Dimension.GLUCOSE, ConcentrationUnits::addConcentrationUnits)
        // Top-level functions fit the init parameter because they take a MutableList<Unit> and
        // return kotlin.Unit.
        register(Dimension.CHOLESTEROL, ::addCholesterolUnits)
        register(Dimension.CALCIUM, ::addCalciumUnits)
        register(Dimension.ELECTROLYTES, ::addElectrolytesUnits)
        register(Dimension.FERRITIN, ::addFerritinUnits)
        register(Dimension.HAEMOGLOBIN, ::addHaemoglobinUnits)
        register(Dimension.CREATININE, ::addCreatinineUnits)
        register(Dimension.UREA, ::addUreaUnits)
        register(Dimension.ALBUMIN, ::addAlbuminUnits)
        register(Dimension.LIVER, CatalysisUnitsInitializer::addUnits)
    }

    /**
     * The return type is spelled kotlin.Unit because the bare name Unit here resolves to the unit
     * type held in the lists.
     */
    private inline fun register(item: Dimension, init: (MutableList<Unit>) -> kotlin.Unit) {
        // also runs init on the new list and returns that same list. += with a pair puts it into
        // the map, so registering a dimension twice would keep only the later list.
        unitsByType += item to ArrayList<Unit>().also(init)
    }

    /**
     * The registrations in init pass only factor, so offset and scale keep 0.0 and 1.0 for those
     * units. The expression body returns add's Boolean result.
     */
    fun MutableList<Unit>.addUnit(
        unitNameResId: Int,
        unitSymbol: Int,
        factor: Double = 1.0,
        offset: Double = 0.0,
        scale: Double = 1.0,
    ) = add(
        ConvertibleUnit(
            unitNameResId = unitNameResId,
            unitSymbol = unitSymbol,
            factor = factor,
            offset = offset,
            scale = scale,
        )
    )

    /**
     * The initializers' form, UnitRegistry.instance.addUnit(list, ...), is list.addUnit(...).
     */
    val instance get() = this

    /**
     * On the JVM both addUnit functions have the same signature, since the extension's receiver
     * becomes the first parameter. This name keeps them apart and is the name Java callers see.
     */
    @JvmName("addUnitTo")
    fun addUnit(units: MutableList<Unit>, unitNameResId: Int, unitSymbol: Int, factor: Double = 1.0, offset: Double = 0.0, scale: Double = 1.0) =
        units.addUnit(unitNameResId, unitSymbol, factor, offset, scale)

    fun getUnits(item: Dimension): List<Unit> {
        // The !! throws NullPointerException for a Dimension that init never registered. Otherwise
        // the stored list itself is returned, not a copy.
        return unitsByType[item]!!
    }
}
