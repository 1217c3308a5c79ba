/*
 * Koin factory lambda that builds a HostSelectionInterceptor from one dependency resolved from the
 * current scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.HostSelectionInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CoreNetworkModuleHostSelectionInterceptor: (Scope, ParametersHolder) -> HostSelectionInterceptor = { it, _ ->
    HostSelectionInterceptor(it.get())
}
