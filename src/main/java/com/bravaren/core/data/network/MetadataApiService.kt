/*
 * Retrofit endpoints for app metadata, each returning the raw Response so RequestHandler can read
 * both the body and the error body.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MetadataApiService {

    /**
     * currentRegion is nullable, and Retrofit leaves a null query parameter out of the URL.
     */
    @GET("api/mobile/metadata")
    suspend fun getMetadata(
        @Query("currentRegion") currentRegion: String?
    ): Response<CosmosResponse<Metadata>>

    @GET("api/mobile/metadata/regions/{regionCode}")
    suspend fun getRegion(
        @Path("regionCode") regionCode: String
    ): Response<CosmosResponse<CurrentRegion>>

}
