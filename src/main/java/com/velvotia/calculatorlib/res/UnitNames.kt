package com.velvotia.calculatorlib.res

import com.velvotia.calculatorlib.R

/**
 * The one table of unit string ids: UnitNames.x is a unit's name and UnitNames.symbol_x its
 * symbol, the same ids as R.string.x and R.string.symbol_x.
 */
typealias UnitNames = R.string
