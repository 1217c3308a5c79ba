/*
 * Supplies a Moshi instance as a zero-argument function. It resolves the instance through the
 * component's Koin scope, using the optional qualifier and parameters.
 */
package com.bravaren.android.jupiter.authentication.ui

import android.content.ComponentCallbacks
import com.squareup.moshi.Moshi
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class MoshiInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<Moshi> {
    /**
     * Each call repeats the lookup instead of keeping the first result.
     */
    override fun invoke(): Moshi {
        val scope: Scope = callbacks.getKoinScope()
        return scope.get<Moshi>(Moshi::class, qualifier, parameters)
    }
}
