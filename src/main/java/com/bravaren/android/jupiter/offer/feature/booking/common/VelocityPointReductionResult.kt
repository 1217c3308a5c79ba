/*
 * Sealed set of three outcomes, so a when can be exhaustive; only Reduced carries data, the
 * current point count.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

sealed class VelocityPointReductionResult {
    object NotReduced : VelocityPointReductionResult()

    class Reduced(val currentPoints: Int) : VelocityPointReductionResult()

    object Removed : VelocityPointReductionResult()
}
