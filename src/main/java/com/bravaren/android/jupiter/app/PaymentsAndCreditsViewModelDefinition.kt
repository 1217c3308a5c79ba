/*
 * Builds the payments and credits view model from the metadata and booking repositories. Each is
 * resolved by type from the Koin scope, which throws if either has no definition.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.account.payments.PaymentsAndCreditsViewModel
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentsAndCreditsViewModelDefinition : (Scope, ParametersHolder) -> PaymentsAndCreditsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): PaymentsAndCreditsViewModel {
        return PaymentsAndCreditsViewModel(
            metadataRepository = scope.get<MetadataRepository>(),
            bookingRepository = scope.get<BookingRepository>(),
        )
    }
}
