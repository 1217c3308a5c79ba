/*
 * Builds the PartnershipRepository singleton from the booking partner API service and the shared
 * VelocityTokenManager.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.BookingPartnerApiService
import com.bravaren.core.data.repository.PartnershipRepositoryImpl
import com.bravaren.core.data.repository.VelocityTokenManager
import com.bravaren.core.domain.repository.PartnershipRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PartnershipRepositoryDefinition :
    ((Scope, ParametersHolder) -> PartnershipRepository) {

    /**
     * VelocityTokenManager is a single in coreDataModule, so this repository uses the same token
     * manager instance as anything else that resolves it.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PartnershipRepository {
        return PartnershipRepositoryImpl(
            scope.get<BookingPartnerApiService>(),
            scope.get<VelocityTokenManager>(),
        )
    }
}
