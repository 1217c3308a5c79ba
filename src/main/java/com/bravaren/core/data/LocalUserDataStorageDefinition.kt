/*
 * Supplies Koin with a LocalUserDataStorage by building LocalUserDataStorageImpl from named
 * preferences, Moshi and a TravelPreferenceStorage looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.LocalUserDataStorageImpl
import com.bravaren.core.domain.repository.LocalUserDataStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object LocalUserDataStorageDefinition : Function2<Scope, ParametersHolder, LocalUserDataStorage> {
    override fun invoke(scope: Scope, params: ParametersHolder): LocalUserDataStorage {
        // The preferences come from the "local_user_data" qualifier, the same one
        // TravelPreferenceStorageDefinition uses, so both storages read the same bound instance.
        return LocalUserDataStorageImpl(
            sharedPreferences = scope.get(named("local_user_data")),
            moshi = scope.get(),
            travelPreferenceStorage = scope.get()
        )
    }
}
