/*
 * Builds the MetadataRepository singleton, the widest assembly in this package, from an API
 * service, a coroutine dispatcher, Android's CookieManager, KoinProperties and three other core
 * data singletons.
 */
package com.bravaren.core.data

import android.webkit.CookieManager
import com.bravaren.core.data.network.MetadataApiService
import com.bravaren.core.data.repository.MetadataRepositoryImpl
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.KoinProperties
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MetadataRepositoryDefinition :
    ((Scope, ParametersHolder) -> MetadataRepository) {
    /**
     * The arguments are positional and must follow the constructor's order. LocalUserDataStorage,
     * UserMembershipRepository and UserProfileDataController are singles in coreDataModule, so the
     * first request for this repository also creates any of them not yet built. The CookieManager
     * must be exposed as its own Koin definition, because it is resolved by type like the rest.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MetadataRepository =
        MetadataRepositoryImpl(
            scope.get<MetadataApiService>(),
            scope.get<CoroutineDispatcher>(),
            scope.get<LocalUserDataStorage>(),
            scope.get<CookieManager>(),
            scope.get<KoinProperties>(),
            scope.get<UserMembershipRepository>(),
            scope.get<UserProfileDataController>(),
        )
}
