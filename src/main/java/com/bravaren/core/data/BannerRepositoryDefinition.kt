/*
 * Supplies Koin with a BannerRepository by building BannerRepositoryImpl from the local user
 * storage and the session storage, both looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.BannerRepositoryImpl
import com.bravaren.core.domain.repository.BannerRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BannerRepositoryDefinition : Function2<Scope, ParametersHolder, BannerRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): BannerRepository {
        // Neither storage uses a qualifier, so whatever definition the scope holds for each
        // interface type is injected.
        return BannerRepositoryImpl(
            localUserDataStorage = scope.get(),
            sessionDataStorage = scope.get()
        )
    }
}
