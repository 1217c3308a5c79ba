/*
 * Koin factory that creates the VelocityPaymentApiService from the scope's Retrofit, ignoring the
 * ParametersHolder.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.VelocityPaymentApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object VelocityPaymentApiServiceFactory : Function2<Scope, ParametersHolder, VelocityPaymentApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): VelocityPaymentApiService {
        // The lookup is by type only, so the Retrofit bound without a qualifier supplies the base
        // URL, client and converters.
        val retrofit: Retrofit = scope.get()
        return retrofit.create(VelocityPaymentApiService::class.java)
    }
}
