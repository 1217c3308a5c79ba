/*
 * Supplies Koin with a UserDataCache by building UserDataCacheImpl from the preferences bound as
 * "base" and a Moshi instance looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.UserDataCacheImpl
import com.bravaren.core.domain.repository.UserDataCache

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserDataCacheDefinition : Function2<Scope, ParametersHolder, UserDataCache> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserDataCache {
        // The preferences are looked up under the "base" qualifier, and Moshi by type only.
        return UserDataCacheImpl(
            sharedPreferences = scope.get(named("base")),
            moshi = scope.get()
        )
    }
}
