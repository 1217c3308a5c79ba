package com.bravaren.core.ui.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shortens a count for display: 950 stays "950", 1,234 becomes "1.2K", 56,700 becomes "56K",
 * 3,400,000 becomes "3.4M" and 2,000,000,000 becomes "2B". Below ten of a unit one decimal is
 * kept, and a zero decimal is dropped.
 */
fun Int.formatWithAbbreviation(): String {
    val (unit, suffix) = when {
        this >= Constants.BILLION -> Constants.BILLION to "B"
        this >= Constants.MILLION -> Constants.MILLION to "M"
        this >= Constants.THOUSAND -> Constants.THOUSAND to "K"
        else -> return toString()
    }
    val scaled = BigDecimal(this).divide(BigDecimal(unit))
    val digits = if (this < unit * 10L) 1 else 0
    return scaled.setScale(digits, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + suffix
}

/**
 * Rounds a payment amount to whole cents, half up.
 */
fun Double.paymentRounded(): Double =
    BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toDouble()
