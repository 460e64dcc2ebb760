/*
 * Adds concentration units scaled against millimole per litre, using with(UnitRegistry) so the
 * addUnit extension resolves on the given list.
 */
package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

internal object ConcentrationUnits {
    fun addConcentrationUnits(units: MutableList<Unit>) {
        with(UnitRegistry) {
            // amount of substance per volume
            units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre)
            units.addUnit(UnitNames.micromole_per_litre, UnitNames.symbol_micromole_per_litre, 1.0e-3)

            // mass per volume
            units.addUnit(UnitNames.milligram_per_decilitre, UnitNames.symbol_milligram_per_decilitre, 0.05550621669626999)
            // Decilitre, 100 millilitres and the per-cent form share one factor, so they convert
            // into each other 1:1; for example, 100 mg/dL × 0.0555062 ≈ 5.55 mmol/L.
            units.addUnit(UnitNames.milligram_per_100_millilitres, UnitNames.symbol_milligram_per_100_millilitres, 0.05550621669626999)
            units.addUnit(UnitNames.milligram_per_cent, UnitNames.symbol_milligram_per_cent, 0.05550621669626999)
            // A litre is ten decilitres, so this factor is the per-decilitre factor divided by
            // ten; one µg/mL equals one mg/L, which is why the next line repeats it.
            units.addUnit(UnitNames.milligram_per_litre, UnitNames.symbol_milligram_per_litre, 0.005550621669626998)
            units.addUnit(UnitNames.microgram_per_millilitre, UnitNames.symbol_microgram_per_millilitre, 0.005550621669626998)
        }
    }
}
