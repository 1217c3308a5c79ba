/*
 * Koin definition that ignores its parameters and asks the scope's shared Retrofit instance to
 * generate an implementation of the booking deeplink service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.BookingDeeplinkApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object BookingDeeplinkApiServiceDefinition :
    Function2<Scope, ParametersHolder, BookingDeeplinkApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BookingDeeplinkApiService {
        return scope.get<Retrofit>().create(BookingDeeplinkApiService::class.java)
    }
}
