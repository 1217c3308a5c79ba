/*
 * Creates an UpcomingEscapesViewModel from six dependencies fetched out of the Koin scope,
 * including the authentication and layout repositories.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.viewmodel.UpcomingEscapesViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpcomingEscapesViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * Resolution happens on each invoke rather than when the factory is constructed, so the scope
     * must hold every definition by the time the view model is requested.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        UpcomingEscapesViewModel(
            authenticationRepository = scope.get(),
            metadataRepository = scope.get(),
            layoutRepository = scope.get(),
            luxNavController = scope.get(),
            upcomingEscapesResources = scope.get(),
            analyticsManager = scope.get()
        )
}
