/*
 * Koin definition that builds AnalyticsDataStorage from the local user data storage and the
 * account storage, both resolved from the same scope.
 */
package com.bravaren.core.data

import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AnalyticsDataStorageDefinition :
    Function2<Scope, ParametersHolder, AnalyticsDataStorage> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnalyticsDataStorage {
        // Both dependencies must be registered in Koin, or resolution throws when this definition
        // first runs.
        return AnalyticsDataStorage(scope.get<LocalUserDataStorage>(), scope.get<AccountStorage>())
    }
}
