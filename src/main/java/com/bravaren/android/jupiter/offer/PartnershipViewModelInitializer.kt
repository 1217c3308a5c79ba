/*
 * Constructs the partnership screen's view model from a Koin scope. It combines the
 * PartnershipParam navigation argument with the partnership repository, navigation controller and
 * resources.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipResources
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipViewModel
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PartnershipViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // navParam comes from scope.get rather than params. Whatever PartnershipParam the scope
        // resolves is the one the screen will use.
        return PartnershipViewModel(
            navParam = scope.get<NavigationDestination.PartnershipParam>(),
            repository = scope.get<PartnershipRepository>(),
            luxNavController = scope.get<LuxNavController>(),
            resources = scope.get<PartnershipResources>()
        )
    }
}
