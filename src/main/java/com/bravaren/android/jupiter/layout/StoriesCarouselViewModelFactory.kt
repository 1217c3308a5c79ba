/*
 * Builds a StoriesCarouselViewModel by resolving its eleven dependencies from the Koin scope.
 * These include mappers, resource holders, the navigation controller, a URI builder, the analytics
 * manager and repositories.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.viewmodel.StoriesCarouselViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a Function2 of Scope and ParametersHolder, an instance can be passed wherever Koin expects a
 * definition lambda.
 */
class StoriesCarouselViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * Lookups run each time the factory is invoked, so every listed type must already be defined
     * in the scope by then.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return StoriesCarouselViewModel(
            localRepository = scope.get(),
            offerTagsRowMapper = scope.get(),
            carouselResources = scope.get(),
            luxNavController = scope.get(),
            webUriBuilder = scope.get(),
            metadataRepository = scope.get(),
            priceBlockResources = scope.get(),
            priceBlockMapper = scope.get(),
            analyticsManager = scope.get(),
            userProfileRepository = scope.get(),
            deviceConfigurationResources = scope.get()
        )
    }
}
