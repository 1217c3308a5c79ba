/*
 * Loads a member's trips through MyTripsApiService on the injected IO dispatcher and turns the
 * outcome into a Resource. A thrown exception is logged and becomes a null response, so it follows
 * the same error path as a response without a result. Moshi is used only to read error payloads on
 * that path.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.core.data.utils.extractCosmosApiErrors
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

class MyTripsRepositoryImpl(
    private val apiService: MyTripsApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val moshi: Moshi
) : MyTripsRepository {

    override suspend fun loadMyTrips(account: Account): Resource<MyTripsData, GenericError> {
        return withContext(ioDispatcher) {
            val response = try {
                val id = account.memberId
                apiService.getMyTrips(id)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }

            // Success needs both a body and a non-null result. A body whose result is null still
            // falls through to the error branch.
            response?.body()?.result?.let {
                return@withContext Resource.success(it)
            }

            // No result: report the API's error list, if it sent one
            val errors = extractCosmosApiErrors(moshi, response)?.errors
            // When no error list is parsed, Resource.error receives null instead of a typed error.
            Resource.error(errors?.let { CosmosError.TypedError("", it) })
        }
    }
}
