package com.bravaren.core.data

import com.bravaren.core.data.network.LoggingRetrofitConverterFactory
import com.bravaren.core.domain.utils.KoinProperties
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The layout Retrofit (bound as named("layoutRetrofit")): same base URL and client as the main
 * one, but its converter is built with the layoutMoshi-qualified Moshi.
 */
object RetrofitFactory : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Retrofit {
        // baseUrl throws IllegalArgumentException unless apiUrl ends with a slash.
        return Retrofit.Builder()
            .baseUrl(scope.get<KoinProperties>().apiUrl)
            .addConverterFactory(
                LoggingRetrofitConverterFactory(
                    MoshiConverterFactory.create(scope.get<Moshi>(named("layoutMoshi"))),
                    RetrofitConverterTimberLogger()
                )
            )
            .client(scope.get<OkHttpClient>())
            .build()
    }
}
