/*
 * Builds the UserMembershipRepository singleton from a Moshi instance and the user data API
 * service.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.UserDataApiService
import com.bravaren.core.data.repository.UserMembershipRepositoryImpl
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserMembershipRepositoryDefinition :
    ((Scope, ParametersHolder) -> UserMembershipRepository) {
    /**
     * Parameters are ignored, and this singleton is also fetched by MetadataRepositoryDefinition,
     * so both paths see one shared membership repository.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): UserMembershipRepository =
        UserMembershipRepositoryImpl(
            scope.get<Moshi>(),
            scope.get<UserDataApiService>(),
        )
}
