/*
 * Declares the Retrofit endpoints for authentication: fetching the auth config, email, social and
 * OTP sign-in, sign-up, email checks and the password-reset flow. Every call is a suspend function
 * returning a Retrofit Response, so non-2xx statuses come back as a Response to inspect, not as an
 * exception. Every body type is wrapped in CosmosResponse.
 */
package com.bravaren.core.data.network

import com.bravaren.core.data.models.AuthenticationConfig
import com.bravaren.core.data.models.SendOtpSmsRequest
import com.bravaren.core.data.models.ValidateOtpCodeRequest
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.Empty
import com.bravaren.core.domain.model.auth.EmailExistsResponse
import com.bravaren.core.domain.model.auth.Token
import com.bravaren.core.domain.model.auth.ValidateResetPasswordTokenResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthenticationApiService {
    @GET("api/mobile/auth/config")
    suspend fun getAuthConfig(): Response<CosmosResponse<AuthenticationConfig>>

    /**
     * Sign-in, the social logins, email reset, sign-up and the new-password call take a prebuilt
     * RequestBody. The caller chooses its encoding and content type, and no converter touches it.
     */
    @POST("api/mobile/v2/auth/signin")
    suspend fun login(@Body body: RequestBody): Response<CosmosResponse<Account>>

    @POST("api/mobile/auth/facebook")
    suspend fun loginFacebook(@Body body: RequestBody): Response<CosmosResponse<Account>>

    @POST("api/mobile/auth/google")
    suspend fun loginGoogle(@Body body: RequestBody): Response<CosmosResponse<Account>>

    @POST("api/mobile/auth/emailReset")
    suspend fun resetEmailPassword(@Body body: RequestBody): Response<CosmosResponse<Token>>

    @POST("api/mobile/v2/auth/signup")
    suspend fun signupEmailPassword(@Body body: RequestBody): Response<CosmosResponse<Account>>

    /**
     * The email goes into the URL path. Because encoded is left false, Retrofit percent-encodes
     * the value, so a character such as '/' cannot split the path.
     */
    @GET("api/mobile/auth/validate/email/{email}")
    suspend fun validateEmail(@Path("email") email: String): Response<CosmosResponse<EmailExistsResponse>>

    @POST("api/mobile/auth/otp")
    suspend fun validateOtp(@Body body: ValidateOtpCodeRequest): Response<CosmosResponse<Account>>

    /**
     * This path lies outside api/mobile, unlike the other calls.
     */
    @POST("login/send-sms-otp")
    suspend fun sendOtpSms(@Body body: SendOtpSmsRequest): Response<CosmosResponse<Any>>

    /**
     * The leading slash makes the path resolve from the host root, dropping any path segment in
     * the base URL, unlike the relative api/... paths above. The data may be null inside the
     * wrapper.
     */
    @GET("/api/mobile/auth/validateToken/{token}")
    suspend fun validateResetPasswordToken(@Path("token") token: String): Response<CosmosResponse<ValidateResetPasswordTokenResponse?>>

    @PUT("/api/mobile/auth/reset")
    suspend fun setNewPassword(@Body body: RequestBody): Response<CosmosResponse<Empty>>
}
