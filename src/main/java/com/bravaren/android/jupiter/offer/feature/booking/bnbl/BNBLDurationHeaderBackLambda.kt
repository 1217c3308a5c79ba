/*
 * Back action for the BNBL duration header: invoking it navigates back through the supplied
 * LuxNavController.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import com.bravaren.core.ui.navigation.LuxNavController

internal class BNBLDurationHeaderBackLambda(
    private val luxNavController: LuxNavController
) : () -> Unit {

    override fun invoke() {
        luxNavController.navigateBack()
    }
}
