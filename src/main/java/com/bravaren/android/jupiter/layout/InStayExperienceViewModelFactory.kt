/*
 * Builds an InStayExperienceViewModel for Koin, resolving all six constructor dependencies from
 * the scope it is handed.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayExperienceViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 of Scope and ParametersHolder matches the shape of a Koin definition
 * lambda, and Lambda(2) records that two-argument arity.
 */
class InStayExperienceViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        InStayExperienceViewModel(
            spec = scope.get(),
            priceBlockMapper = scope.get(),
            metadataRepository = scope.get(),
            luxNavController = scope.get(),
            upcomingEscapesResources = scope.get(),
            userProfileRepository = scope.get()
        )
}
