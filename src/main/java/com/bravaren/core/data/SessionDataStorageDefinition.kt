/*
 * Supplies Koin with a SessionDataStorage by building SessionDataStorageImpl from the preferences
 * bound as "base" and a Moshi instance looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.SessionDataStorageImpl
import com.bravaren.core.domain.repository.SessionDataStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SessionDataStorageDefinition : Function2<Scope, ParametersHolder, SessionDataStorage> {
    override fun invoke(scope: Scope, params: ParametersHolder): SessionDataStorage {
        // The "base" qualifier is also used by AccountStorageDefinition and
        // UserDataCacheDefinition, so all three receive the same bound preferences.
        return SessionDataStorageImpl(
            sharedPreferences = scope.get(named("base")),
            moshi = scope.get(),
        )
    }
}
