/*
 * Posts a rooms-details payload for one offer on the IO dispatcher and returns the result from the
 * response, or null.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.data.network.offer.RoomsApiService
import com.bravaren.core.domain.model.offer.RoomsDetailsResponse
import com.bravaren.core.domain.repository.RoomsDetailsRepository
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

class RoomsDetailsRepositoryImpl(
    private val roomsApiService: RoomsApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val moshi: Moshi
) : RoomsDetailsRepository {

    override suspend fun load(
        offerId: String,
        payload: RoomsDetailsRepository.RoomsDetailsPayload
    ): RoomsDetailsResponse? {
        return withContext(ioDispatcher) {
            // The payload is serialized with Moshi against its declared class and sent as a JSON
            // body; this runs outside the try, so a serialization failure is not caught here.
            val body = moshi.toJson(payload, RoomsDetailsRepository.RoomsDetailsPayload::class.java)
                .toRequestBody(jsonMedia)
            // Exceptions from the call are logged and give null, as does a missing body or result,
            // so callers cannot tell these cases apart.
            return@withContext try {
                roomsApiService.loadRoomsDetails(offerId, body).body()?.result
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
    }
}
