/*
 * Callback that navigates back through the supplied navigation controller when invoked.
 */
package com.bravaren.feature.communication.watchlist

import com.bravaren.core.ui.navigation.LuxNavController

internal class WatchListingErrorBackAction(
    private val navController: LuxNavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateBack()
    }
}
