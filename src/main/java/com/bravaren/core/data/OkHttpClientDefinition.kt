/*
 * Koin definition for the single OkHttpClient that RetrofitDefinition hands to Retrofit, so every
 * generated API service sends its calls through this interceptor chain. The chain covers host
 * selection, network error handling, request signing, custom headers, logging and expired-session
 * handling, in that order.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.CustomHeaderInterceptor
import com.bravaren.core.data.network.ExpiredSessionInterceptor
import com.bravaren.core.data.network.HostSelectionInterceptor
import com.bravaren.core.data.network.NetworkErrorInterceptor
import com.bravaren.core.data.network.SignRequestInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        return OkHttpClient.Builder().run {
            // OkHttp runs application interceptors in the order added, so host selection sees each
            // request first and the expired-session interceptor sees each response first.
            addInterceptor(scope.get<HostSelectionInterceptor>())
            addInterceptor(scope.get<NetworkErrorInterceptor>())
            addInterceptor(scope.get<SignRequestInterceptor>())
            addInterceptor(scope.get<CustomHeaderInterceptor>())
            addInterceptor(scope.get<HttpLoggingInterceptor>())
            addInterceptor(scope.get<ExpiredSessionInterceptor>())
            // Reads wait up to 30 seconds and connects up to 20; the write timeout keeps OkHttp's
            // default.
            readTimeout(30L, TimeUnit.SECONDS)
            connectTimeout(20L, TimeUnit.SECONDS)
            // Passing null turns off OkHttp's HTTP response cache, so no responses are stored on
            // disk.
            cache(null)
        }.build()
    }
}
