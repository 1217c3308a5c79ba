/*
 * Koin factory lambda that builds a NetworkErrorInterceptor from two scope-resolved dependencies
 * and the localized err_network string read through the Context.
 */
package com.bravaren.core.data

import android.content.Context
import com.bravaren.core.data.network.NetworkErrorInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CoreNetworkModuleNetworkErrorInterceptor: (Scope, ParametersHolder) -> NetworkErrorInterceptor = { it, _ ->
    NetworkErrorInterceptor(
        it.get(),
        it.get(),
        it.get<Context>().getString(R.string.err_network)
    )
}
