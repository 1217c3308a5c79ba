/*
 * Wraps the Koin-bound Android Resources in a GiftCardsResources so gift card screens read
 * resources through that type.
 */
package com.bravaren.android.jupiter.app

import android.content.res.Resources
import com.bravaren.core.ui.resources.GiftCardsResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GiftCardsResourcesFactory : Function2<Scope, ParametersHolder, GiftCardsResources> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): GiftCardsResources {
        return GiftCardsResources(resources = scope.get<Resources>(null, null))
    }
}
