/*
 * Supplies the Facebook LoginManager as a zero-argument function by resolving it from the Koin
 * scope of the given component callbacks.
 */
package com.bravaren.android.jupiter.authentication.ui

import android.content.ComponentCallbacks
import com.facebook.login.LoginManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LoginManagerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LoginManager> {
    override fun invoke(): LoginManager {
        // Both the scope and the instance are looked up again on each invoke, and no result is
        // kept here.
        val scope: Scope = callbacks.getKoinScope()
        return scope.get<LoginManager>(LoginManager::class, qualifier, parameters)
    }
}
