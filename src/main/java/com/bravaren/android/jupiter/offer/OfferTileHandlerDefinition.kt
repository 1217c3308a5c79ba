/*
 * Constructs an OfferTileHandler, pulling its analytics, navigation, JSON mapper, trigger holder
 * and snowplow repository from the active Koin scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.OfferTileHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferTileHandlerDefinition : Function2<Scope, ParametersHolder, OfferTileHandler> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OfferTileHandler {
        // Each argument is resolved by its declared type. Adding a constructor parameter needs a
        // matching scope.get() here and a binding in the scope.
        return OfferTileHandler(
            analyticsManager = scope.get(),
            luxNavController = scope.get(),
            jsonMapper = scope.get(),
            offerTriggerHolder = scope.get(),
            snowplowRepository = scope.get(),
        )
    }
}
