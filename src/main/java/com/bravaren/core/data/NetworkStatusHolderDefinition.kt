/*
 * Koin definition that creates NetworkStatusHolder from the Android Context registered in the
 * scope, ignoring any passed parameters.
 */
package com.bravaren.core.data

import android.content.Context
import com.bravaren.core.data.network.NetworkStatusHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkStatusHolderDefinition : Function2<Scope, ParametersHolder, NetworkStatusHolder> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkStatusHolder {
        return NetworkStatusHolder(scope.get<Context>())
    }
}
