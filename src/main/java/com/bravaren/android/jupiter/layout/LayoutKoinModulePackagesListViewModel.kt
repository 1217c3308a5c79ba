/*
 * Creates a PackagesListViewModel from five dependencies, including a Moshi instance, all resolved
 * by type from the Koin Scope handed to invoke.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.PackagesListViewModel
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.squareup.moshi.Moshi

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arity of 2 matches the Scope and ParametersHolder parameters of invoke.
 */
class LayoutKoinModulePackagesListViewModel : Lambda<ViewModel>(2), Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
        // OfferHolder is also resolved by the offer-details view model factory. The packages list
        // sees the same holder only if the scope binds it as a single shared instance.
        return PackagesListViewModel(
            scope.get(MetadataRepository::class),
            scope.get(AnalyticsManager::class),
            scope.get(LuxNavController::class),
            scope.get(Moshi::class),
            scope.get(OfferHolder::class)
        )
    }
}
