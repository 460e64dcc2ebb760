package com.velvotia.calculatorlib.conversion

import com.velvotia.calculatorlib.res.UnitNames

// Blood test values. A mass concentration converts to an amount concentration through the
// substance's molar mass: 1 mg/dL is 10 mg/L, and 10 mg/L ÷ M g/mol = 10 / M mmol/L.

internal fun addCholesterolUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre)
        // Cholesterol, 386.65 g/mol.
        units.addUnit(UnitNames.milligram_per_decilitre, UnitNames.symbol_milligram_per_decilitre, 10 / 386.65)
    }
}

internal fun addCalciumUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre)
        // Calcium, 40.078 g/mol; the ion carries two charges, so 1 mEq/L is 0.5 mmol/L.
        units.addUnit(UnitNames.milligram_per_decilitre, UnitNames.symbol_milligram_per_decilitre, 10 / 40.078)
        units.addUnit(UnitNames.milliequivalent_per_litre, UnitNames.symbol_milliequivalent_per_litre, 0.5)
    }
}

internal fun addElectrolytesUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        // Sodium, potassium and chloride carry one charge each, so 1 mEq/L is 1 mmol/L.
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre)
        units.addUnit(UnitNames.milliequivalent_per_litre, UnitNames.symbol_milliequivalent_per_litre)
    }
}

internal fun addFerritinUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        // µg/L and ng/mL are the same quantity; 1 µg/L of ferritin is 2.247 pmol/L.
        units.addUnit(UnitNames.microgram_per_litre, UnitNames.symbol_microgram_per_litre)
        units.addUnit(UnitNames.nanogram_per_millilitre, UnitNames.symbol_nanogram_per_millilitre)
        units.addUnit(UnitNames.picomole_per_litre, UnitNames.symbol_picomole_per_litre, 1 / 2.247)
    }
}

internal fun addHaemoglobinUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.gram_per_litre, UnitNames.symbol_gram_per_litre)
        units.addUnit(UnitNames.gram_per_decilitre, UnitNames.symbol_gram_per_decilitre, 10.0)
        // Counted per haem-carrying chain of 16114.5 g/mol, so 1 mmol/L is 16.1145 g/L.
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre, 16.1145)
    }
}

internal fun addCreatinineUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.micromole_per_litre, UnitNames.symbol_micromole_per_litre)
        // Creatinine, 113.12 g/mol: 1 mg/dL = 10 / 113.12 mmol/L = 88.4 µmol/L.
        units.addUnit(UnitNames.milligram_per_decilitre, UnitNames.symbol_milligram_per_decilitre, 10000 / 113.12)
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre, 1.0e3)
    }
}

internal fun addUreaUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.millimole_per_litre, UnitNames.symbol_millimole_per_litre)
        // Urea, 60.06 g/mol.
        units.addUnit(UnitNames.milligram_per_decilitre, UnitNames.symbol_milligram_per_decilitre, 10 / 60.06)
    }
}

internal fun addAlbuminUnits(units: MutableList<Unit>) {
    with(UnitRegistry) {
        units.addUnit(UnitNames.gram_per_litre, UnitNames.symbol_gram_per_litre)
        units.addUnit(UnitNames.gram_per_decilitre, UnitNames.symbol_gram_per_decilitre, 10.0)
    }
}
