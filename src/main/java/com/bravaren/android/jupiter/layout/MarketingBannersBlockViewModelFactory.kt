/*
 * Creates a MarketingBannersBlockViewModel on each invoke, fetching its spec, device config
 * resources, navigation controller and analytics manager from the Koin scope.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.viewmodel.MarketingBannersBlockViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MarketingBannersBlockViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel>, Lambda<ViewModel>(2) {
    /**
     * Named arguments are evaluated in written order, so dependencies resolve top to bottom and
     * the first missing one throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return MarketingBannersBlockViewModel(
            spec = scope.get(),
            deviceConfigResources = scope.get(),
            luxNavController = scope.get(),
            analyticsManager = scope.get()
        )
    }

}
