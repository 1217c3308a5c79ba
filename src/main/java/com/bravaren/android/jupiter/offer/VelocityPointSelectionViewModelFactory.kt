/*
 * Creates a VelocityPointSelectionViewModel from the metadata repository, its points-selection
 * resources and the navigation controller, each taken from the Koin scope by type.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointSelectionViewModel
import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointsSelectionResources
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VelocityPointSelectionViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // Argument order must follow the constructor. Because the three types differ, a swapped
        // pair would fail to compile.
        return VelocityPointSelectionViewModel(
            scope.get<MetadataRepository>(),
            scope.get<VelocityPointsSelectionResources>(),
            scope.get<LuxNavController>()
        )
    }
}
