/*
 * Supplies Koin with an AccountStorage by building AccountStorageImpl from a Moshi instance and a
 * preferences object, both looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.AccountStorageImpl
import com.bravaren.core.domain.repository.AccountStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AccountStorageDefinition : Function2<Scope, ParametersHolder, AccountStorage> {
    override fun invoke(scope: Scope, params: ParametersHolder): AccountStorage {
        // The preferences are fetched under the "base" qualifier, so a definition with that name
        // must exist; Moshi is found by type only.
        return AccountStorageImpl(
            moshi = scope.get(),
            preferences = scope.get(named("base")),
        )
    }
}
