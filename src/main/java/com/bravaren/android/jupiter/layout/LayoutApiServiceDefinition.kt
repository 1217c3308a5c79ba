/*
 * Supplies LayoutApiService by having the Retrofit instance registered under the layoutRetrofit
 * qualifier generate an implementation of the interface.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.api.LayoutApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object LayoutApiServiceDefinition : Function2<Scope, ParametersHolder, LayoutApiService> {
    /**
     * The qualifier must match the name the Retrofit instance was registered with, otherwise
     * resolution fails.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LayoutApiService = scope.get<Retrofit>(
        qualifier = named("layoutRetrofit"),
    ).create(LayoutApiService::class.java)
}
