package com.bravaren.core.data.network.booking

import com.bravaren.core.data.models.VelocityTokenResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The Velocity OAuth2 token endpoint. VelocityTokenManager builds its Retrofit with the endpoint's
 * own URL (VelocityConfig.oauthTokenHost plus "/") as the base, so both calls post to the base
 * itself. Bodies are form-encoded; replies are the bare token JSON, not a CosmosResponse.
 */
interface VelocityPartnerApiService {

    /**
     * Exchanges the authorization code from the browser login for tokens.
     */
    @FormUrlEncoded
    @POST(".")
    suspend fun fetchToken(
        @Field("code") code: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") secret: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String = "authorization_code",
    ): Response<VelocityTokenResponse>

    @FormUrlEncoded
    @POST(".")
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token",
    ): Response<VelocityTokenResponse>
}
