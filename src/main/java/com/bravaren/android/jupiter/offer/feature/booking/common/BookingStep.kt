package com.bravaren.android.jupiter.offer.feature.booking.common

sealed class BookingStep(private val stepNumber: Int) {

    object EnterGuests : BookingStep(2)
    object Pay : BookingStep(3)
    object LuxPlusUpgrade : BookingStep(1)

    /**
     * Pay is 3 when totalSteps is 3, otherwise 2; LuxPlusUpgrade gives 0 outside the three-step
     * flow.
     */
    fun stepNumber(totalSteps: Int): Int {
        return if (totalSteps == TOTAL_STEPS_WITH_LUX_MEMBERSHIP_UPGRADE) {
            stepNumber
        } else {
            // without the Lux Plus upgrade step, every step number moves down by one
            stepNumber.minus(1)
        }
    }

    companion object {
        const val TOTAL_STEPS = 2
        const val TOTAL_STEPS_WITH_LUX_MEMBERSHIP_UPGRADE = 3
    }
}
