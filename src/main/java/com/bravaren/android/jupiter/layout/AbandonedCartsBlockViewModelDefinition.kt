/*
 * Builds an AbandonedCartsBlockViewModel by resolving all thirteen of its dependencies from the
 * Koin scope and ignoring any parameters. It is a class rather than an object, and it returns the
 * base ViewModel type, so callers get no specific view model type back.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.layout.viewmodel.AbandonedCartsBlockViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AbandonedCartsBlockViewModelDefinition :
    Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each scope.get() takes its lookup type from the named constructor parameter it fills, so
     * changing a parameter's type changes which definition is resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ViewModel =
        AbandonedCartsBlockViewModel(
            abandonedCartRepository = scope.get(),
            analyticsManager = scope.get(),
            authenticationRepository = scope.get(),
            globalEventDispatcher = scope.get(),
            layoutRepository = scope.get(),
            luxNavController = scope.get(),
            metadataRepository = scope.get(),
            offerHolder = scope.get(),
            offerResources = scope.get(),
            offerTagsRowMapper = scope.get(),
            offerTriggerHolder = scope.get(),
            priceBlockMapper = scope.get(),
            userProfileRepository = scope.get(),
        )
}
