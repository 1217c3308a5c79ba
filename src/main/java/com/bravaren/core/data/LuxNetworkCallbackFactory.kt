/*
 * Koin factory that wraps the NetworkStatusHolder resolved from the given scope in a new
 * LuxNetworkCallback; the ParametersHolder argument is not read, so callers need pass no
 * parameters.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.LuxNetworkCallback
import com.bravaren.core.data.network.NetworkStatusHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LuxNetworkCallbackFactory : Function2<Scope, ParametersHolder, LuxNetworkCallback> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LuxNetworkCallback {
        return LuxNetworkCallback(
            scope.get<NetworkStatusHolder>()
        )
    }
}
