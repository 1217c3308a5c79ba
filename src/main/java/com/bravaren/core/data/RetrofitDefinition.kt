/*
 * Koin definition that assembles the shared Retrofit instance from the configured API base URL,
 * the logging Moshi converter factory and the intercepted OkHttpClient.
 */
package com.bravaren.core.data

import com.bravaren.core.domain.utils.KoinProperties
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit

internal object RetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Retrofit {
        // Retrofit's baseUrl throws if apiUrl does not parse as an HTTP URL or its path lacks a
        // trailing slash.
        val baseUrl: KoinProperties = scope.get()
        return Retrofit.Builder()
            .baseUrl(baseUrl.apiUrl)
            .addConverterFactory(scope.get<Converter.Factory>())
            .client(scope.get<OkHttpClient>())
            .build()
    }
}
