/*
 * Koin definition for the Retrofit body converter: a Moshi converter built on the scope's Moshi
 * instance, wrapped in a logging converter factory.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.LoggingRetrofitConverterFactory
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory

internal object ConverterFactoryDefinition : Function2<Scope, ParametersHolder, Converter.Factory> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Converter.Factory {
        val converter = MoshiConverterFactory.create(scope.get<Moshi>())
        // RetrofitDefinition resolves this Converter.Factory, so every service created from that
        // Retrofit gets this wrapped converter.
        return LoggingRetrofitConverterFactory(converter, RetrofitConverterTimberLogger())
    }
}
