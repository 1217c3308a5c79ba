/*
 * Assembles a WatchlistNotificationController from a notification controller, local user storage,
 * a bottom sheet view model and watchlist resources, all resolved from the Koin scope the
 * container passes in.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistNotificationController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WatchlistNotificationControllerDefinition :
    Function2<Scope, ParametersHolder, WatchlistNotificationController> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): WatchlistNotificationController {
        // The bottom sheet view model comes from scope.get() like any other type, so its instance
        // is whatever the scope's binding for that type yields.
        return WatchlistNotificationController(
            notificationController = scope.get(),
            localUserDataStorage = scope.get(),
            bottomSheetViewModel = scope.get(),
            watchlistResources = scope.get(),
        )
    }
}
