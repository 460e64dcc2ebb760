package com.velvotia.calculatorlib.conversion

import kotlin.math.pow

/**
 * A unit of one Dimension, named by string ids. A value converts to another unit of the same
 * Dimension through the dimension's base unit.
 */
interface Unit {
    val unitNameResId: Int
    val unitSymbol: Int

    fun toBase(value: Double): Double

    fun fromBase(value: Double): Double

    fun convert(value: Double, to: Unit): Double = to.fromBase(toBase(value))
}

/**
 * A value v of this unit is factor × v^scale + offset base units. Scale is 1, or -1 for an
 * inverse unit such as litres per 100 km against the base kilometres per litre.
 */
class ConvertibleUnit(
    override val unitNameResId: Int,
    override val unitSymbol: Int,
    private val factor: Double,
    private val offset: Double,
    private val scale: Double,
) : Unit {
    override fun toBase(value: Double) = factor * value.pow(scale) + offset

    override fun fromBase(value: Double) = ((value - offset) / factor).pow(1 / scale)
}
