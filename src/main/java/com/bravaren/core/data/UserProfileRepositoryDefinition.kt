/*
 * Supplies Koin with a UserProfileRepository by building UserProfileRepositoryImpl from ten
 * collaborators looked up in the requesting scope, including a dispatcher, storage, data
 * controllers and other repositories.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.UserProfileRepositoryImpl
import com.bravaren.core.domain.repository.UserProfileRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserProfileRepositoryDefinition : Function2<Scope, ParametersHolder, UserProfileRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserProfileRepository {
        // All ten are found by type with no qualifier and evaluated in the written order, so a
        // missing definition for any of them stops construction with an exception from scope.get.
        return UserProfileRepositoryImpl(
            userDataApiService = scope.get(),
            ioDispatcher = scope.get(),
            accountStorage = scope.get(),
            moshi = scope.get(),
            userProfileDataController = scope.get(),
            travelPreferenceRepository = scope.get(),
            snowplowRepository = scope.get(),
            pushProvider = scope.get(),
            userMembershipRepository = scope.get(),
            metadataRepository = scope.get()
        )
    }
}
