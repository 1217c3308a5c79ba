/*
 * Builds MyTripsRepositoryImpl from the API service, a coroutine dispatcher and Moshi taken from
 * Koin, so the repository depends on MyTripsApiServiceFactory's binding.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.escapes.MyTripsApiService
import com.bravaren.android.jupiter.app.feature.escapes.MyTripsRepository
import com.bravaren.android.jupiter.app.feature.escapes.MyTripsRepositoryImpl
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MyTripsRepositoryFactory : Function2<Scope, ParametersHolder, MyTripsRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): MyTripsRepository {
        // The dispatcher lookup is unqualified, so the default CoroutineDispatcher binding is what
        // the repository receives as ioDispatcher.
        return MyTripsRepositoryImpl(
            apiService = scope.get<MyTripsApiService>(null, null),
            ioDispatcher = scope.get<CoroutineDispatcher>(null, null),
            moshi = scope.get<Moshi>(null, null),
        )
    }
}
