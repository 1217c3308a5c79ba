/*
 * Checks each response for a 401 whose body message is ExpiredToken or MalformedToken, and then
 * signs the user out. Signing out clears the account and profile data, updates login status, shows
 * an error snackbar and navigates to auth with a redirect. The response is returned as received in
 * every case.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.LuxNavInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.Interceptor
import okhttp3.Response

class ExpiredSessionInterceptor(
    private val snackbarProvider: SnackbarProvider,
    private val authenticationDataController: AuthenticationDataController,
    private val userProfileDataController: UserProfileDataController,
    private val moshi: Moshi,
    private val luxNavInterceptor: LuxNavInterceptor,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        if (response.code == 401) {
            // peekBody copies the body, leaving the original unread for the converters downstream.
            val bodyString = response.peekBody(Long.MAX_VALUE).string()

            // Any is used as the payload type since only message is read; fromJson returns null
            // for a JSON null body and throws on malformed JSON.
            val cosmosResponse = moshi.adapter<CosmosResponse<Any>>(
                Types.newParameterizedType(
                    CosmosResponse::class.java,
                    Any::class.java
                )
            ).fromJson(bodyString)

            // Exact match; any other 401 message passes through with no sign-out.
            if (cosmosResponse?.message == "ExpiredToken" || cosmosResponse?.message == "MalformedToken") {
                authenticationDataController.saveAccount(null)
                userProfileDataController.clearUserData()
                authenticationDataController.updateLoginStatus()
                snackbarProvider.show(
                    message = "Your session has been expired. Please login again",
                    config = SnackbarConfig(severity = SnackbarSeverity.Error)
                )
                luxNavInterceptor.navigateToAuthWithRedirect()
            }
        }

        return response
    }
}
