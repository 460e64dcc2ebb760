/*
 * Checks UnitRegistry's conversions with known physical values. Units are looked up per Dimension
 * by their name string resource, through the helper unit. Exact factors are compared to 1e-9, and
 * figures rounded to two places to 0.01.
 */
package com.velvotia.calculatorlib.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.velvotia.calculatorlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitRegistryTest {

    @Test
    public void convertsRealValues() {
        for (Dimension dimension : Dimension.values()) {
            // The dimension's name is the failure message, so an empty dimension is named in the
            // report.
            assertFalse(dimension.name(), UnitRegistry.INSTANCE.getUnits(dimension).isEmpty());
        }
        Unit mile = unit(Dimension.LENGTH, R.string.mile);
        // A mile is exactly 1609.344 metres.
        assertEquals(1609.344, mile.convert(1, unit(Dimension.LENGTH, R.string.metre)), 1e-9);
        Context context = RuntimeEnvironment.getApplication();
        // A unit's name and symbol are string resource ids, read here through the application
        // context.
        assertEquals("Mile", context.getString(mile.getUnitNameResId()));
        assertEquals("mi", context.getString(mile.getUnitSymbol()));

        // Offsets: 100 °C is 212 °F, and -40 is the same in both.
        Unit celsius = unit(Dimension.TEMPERATURE, R.string.celsius);
        Unit fahrenheit = unit(Dimension.TEMPERATURE, R.string.fahrenheit);
        // Worked: 100 x 9/5 + 32 = 212; -40 x 9/5 + 32 = -40, so -40 is the point where the two
        // scales meet.
        assertEquals(212, celsius.convert(100, fahrenheit), 1e-9);
        assertEquals(-40, fahrenheit.convert(-40, celsius), 1e-9);

        // Inverse units: 5 L/100 km is 20 km/L and 47.04 US mpg; 10 US mpg is 23.52 L/100 km.
        Unit perHundred = unit(Dimension.FUEL, R.string.litre_per_100_kilometres);
        Unit mpg = unit(Dimension.FUEL, R.string.mile_per_us_gallon);
        // These units are inverse to each other: 100 / 5 = 20 km/L, and about 235.21 / 5 = 47.04
        // mpg and 235.21 / 10 = 23.52 L/100 km, which is why the tolerance is 0.01.
        assertEquals(20, perHundred.convert(5, unit(Dimension.FUEL, R.string.kilometre_per_litre)), 1e-9);
        assertEquals(47.04, perHundred.convert(5, mpg), 0.01);
        assertEquals(23.52, mpg.convert(10, perHundred), 0.01);

        // One revolution per second is one hertz; 1 µkat/L of a liver enzyme is 60 U/L.
        assertEquals(1, unit(Dimension.FREQUENCY, R.string.revolution_per_minute)
                .convert(60, unit(Dimension.FREQUENCY, R.string.hertz)), 1e-9);
        // 1 µkat is 60 µmol per minute, and 1 U is 1 µmol per minute, so 1 µkat/L is 60 U/L.
        assertEquals(60, unit(Dimension.LIVER, R.string.microkatal_per_litre)
                .convert(1, unit(Dimension.LIVER, R.string.enzyme_unit_per_litre)), 1e-9);
        assertEquals(88.4, unit(Dimension.CREATININE, R.string.milligram_per_decilitre)
                .convert(1, unit(Dimension.CREATININE, R.string.micromole_per_litre)), 0.01);
    }

    private static Unit unit(Dimension dimension, int nameResId) {
        for (Unit unit : UnitRegistry.INSTANCE.getUnits(dimension)) {
            // Units are matched by name resource id; the first match wins, and an assertion error
            // names the dimension when none matches.
            if (unit.getUnitNameResId() == nameResId) {
                return unit;
            }
        }
        throw new AssertionError("no such unit in " + dimension);
    }
}
