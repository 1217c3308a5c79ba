/*
 * Adds the stored account's access token to each outgoing request as a Bearer Authorization
 * header. If there is no account or no token, the request proceeds unchanged.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.repository.AccountStorage
import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenApiInterceptor(private val accountStorage: AccountStorage) :
    SignRequestInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Storage is read on every request, so a token that is saved or cleared takes effect on
        // the next call. addHeader appends rather than replaces.
        return accountStorage.getAccount()?.accessToken?.let {
            val newRequest = request.newBuilder()
                .addHeader("Authorization", "Bearer $it")
                .build()
            chain.proceed(newRequest)
        } ?: chain.proceed(request)
    }
}
