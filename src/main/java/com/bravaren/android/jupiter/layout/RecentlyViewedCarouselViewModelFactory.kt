/*
 * Assembles a RecentlyViewedCarouselViewModel by resolving thirteen dependencies from the Koin
 * scope in a single constructor call. These include repositories, the analytics manager, a JSON
 * mapper, the navigation controller and offer resources.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.viewmodel.RecentlyViewedCarouselViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RecentlyViewedCarouselViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * scope.get() infers the requested type from each constructor parameter, so changing a
     * parameter's type changes which Koin definition is looked up.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return RecentlyViewedCarouselViewModel(
            authenticationRepository = scope.get(),
            metadataRepository = scope.get(),
            analyticsManager = scope.get(),
            jsonMapper = scope.get(),
            layoutRepository = scope.get(),
            luxNavController = scope.get(),
            offerResources = scope.get(),
            offerTriggerHolder = scope.get(),
            recentOffersRepository = scope.get(),
            snowplowRepository = scope.get(),
            spec = scope.get(),
            tripHelper = scope.get(),
            userProfileRepository = scope.get()
        )
    }
}
