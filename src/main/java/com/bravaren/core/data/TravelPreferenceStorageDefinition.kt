/*
 * Supplies Koin with a TravelPreferenceStorage by building TravelPreferenceStorageImpl from the
 * preferences bound as "local_user_data" and a Moshi instance.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.TravelPreferenceStorageImpl
import com.bravaren.core.domain.repository.TravelPreferenceStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TravelPreferenceStorageDefinition : Function2<Scope, ParametersHolder, TravelPreferenceStorage> {
    override fun invoke(scope: Scope, params: ParametersHolder): TravelPreferenceStorage {
        // It shares the "local_user_data" qualifier with LocalUserDataStorageDefinition, which
        // also takes this storage type as a dependency.
        return TravelPreferenceStorageImpl(
            sharedPreferences = scope.get(named("local_user_data")),
            moshi = scope.get()
        )
    }
}
