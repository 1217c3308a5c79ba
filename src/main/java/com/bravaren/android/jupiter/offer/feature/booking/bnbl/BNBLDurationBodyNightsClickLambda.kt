package com.bravaren.android.jupiter.offer.feature.booking.bnbl

/**
 * Lets a no-argument nights callback act as an index click handler.
 */
internal class BNBLDurationBodyNightsClickLambda(
    private val onSelectNightsClicked: () -> Unit
) : (Int) -> Unit {

    // The selected index is ignored; any click opens the nights selection
    override fun invoke(index: Int) {
        onSelectNightsClicked()
    }
}
