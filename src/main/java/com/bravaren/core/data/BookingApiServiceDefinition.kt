/*
 * Koin definition that ignores its parameters and has the scope's shared Retrofit instance
 * generate an implementation of the booking service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.BookingApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object BookingApiServiceDefinition :
    Function2<Scope, ParametersHolder, BookingApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BookingApiService {
        return scope.get<Retrofit>().create(BookingApiService::class.java)
    }
}
