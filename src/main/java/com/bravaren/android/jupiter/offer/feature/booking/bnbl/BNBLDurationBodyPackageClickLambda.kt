package com.bravaren.android.jupiter.offer.feature.booking.bnbl

/**
 * Lets a no-argument package callback act as an index click handler.
 */
internal class BNBLDurationBodyPackageClickLambda(
    private val onSelectPackageClicked: () -> Unit
) : (Int) -> Unit {

    // The selected index is ignored; any click opens the package selection
    override fun invoke(index: Int) {
        onSelectPackageClicked()
    }
}
