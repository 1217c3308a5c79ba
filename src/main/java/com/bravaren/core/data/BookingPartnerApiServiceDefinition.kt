/*
 * Koin definition that ignores its parameters and has the scope's shared Retrofit instance
 * generate an implementation of the booking partner service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.BookingPartnerApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object BookingPartnerApiServiceDefinition :
    Function2<Scope, ParametersHolder, BookingPartnerApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BookingPartnerApiService {
        return scope.get<Retrofit>().create(BookingPartnerApiService::class.java)
    }
}
