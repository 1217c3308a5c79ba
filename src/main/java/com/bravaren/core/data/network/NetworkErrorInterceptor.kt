/*
 * OkHttp interceptor that stops requests while NetworkStatusHolder reports no network, except for
 * paths on IGNORE_LIST. Every request, whether sent or blocked, is first rebuilt through New Relic
 * instrumentation for tracing.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkErrorInterceptor(
    private val networkStatusHolder: NetworkStatusHolder,
    private val snackbarProvider: SnackbarProvider,
    private val errorString: String
) : Interceptor {
    companion object {
        private val IGNORE_LIST = listOf("/api/mobile/booking/")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        val tracedRequest: Request = OkHttp3Instrumentation.build(request)
        // When offline and not ignored, a short error snackbar is shown and then the call throws.
        // Because NetworkUnavailableException is an IOException, it reaches the caller, where
        // RequestHandler maps it to NetworkError.
        return if (!networkStatusHolder.isNetworkAvailable.value && !shouldIgnoreRequest(tracedRequest)) {
            snackbarProvider.show(
                errorString,
                SnackbarConfig(
                    severity = SnackbarSeverity.Error,
                    duration = SnackbarDuration.SHORT
                )
            )
            throw NetworkUnavailableException()
        } else {
            chain.proceed(tracedRequest)
        }
    }

    private fun shouldIgnoreRequest(request: Request): Boolean {
        // This is a prefix match on the encoded path, so "/api/mobile/booking/42" still goes out
        // offline while "/api/mobile/metadata" is blocked.
        return IGNORE_LIST.any { request.url.encodedPath.startsWith(it) }
    }
}
