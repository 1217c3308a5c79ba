/*
 * Loads the popular-destinations list on the IO dispatcher and wraps it in a Resource. A thrown
 * call and a response without a body both reach the error branch, where Moshi pulls any Cosmos API
 * errors out of the response.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.offer.PopularDestinationsApiService
import com.bravaren.core.data.utils.extractCosmosApiErrors
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Destination
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.PopularDestinationsRepository
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

class PopularDestinationsRepositoryImpl(
    private val apiService: PopularDestinationsApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val moshi: Moshi
) : PopularDestinationsRepository {

    override suspend fun getList(): Resource<List<Destination>, GenericError> {
        return withContext(ioDispatcher) {
            // Exceptions are logged and turned into a null response, so they fall through to the
            // error branch instead of propagating.
            val response = try {
                apiService.loadList()
            } catch (e: Exception) {
                Timber.e(e)
                null
            }

            val body = response?.body()
            if (body != null) {
                return@withContext Resource.success(body.result)
            } else {
                val error = moshi.extractCosmosApiErrors(response)
                val errors = error?.errors
                // A typed error is built only when both the error payload and its errors list are
                // present; otherwise the Resource carries a null error.
                val cosmosError = if (error != null && errors != null) {
                    CosmosError.TypedError("", typedErrors = errors)
                } else null

                return@withContext Resource.error(cosmosError)
            }
        }
    }
}
