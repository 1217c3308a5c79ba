/*
 * Produces an OfferContentBlockViewModel for Koin, taking its spec, analytics manager, metadata
 * repository, offer holder, tags row mapper and user profile repository from the scope.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.ui.components.offerdetails.OfferContentBlockViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OfferContentBlockViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * A new view model is constructed on every call, so any reuse of instances depends on how Koin
     * registers this factory.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        OfferContentBlockViewModel(
            spec = scope.get(),
            analyticsManager = scope.get(),
            metadataRepository = scope.get(),
            offerHolder = scope.get(),
            offerTagsRowMapper = scope.get(),
            userProfileRepository = scope.get()
        )
}
