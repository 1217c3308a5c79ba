/*
 * Resolves an AuthenticationRepository from Koin whenever it is invoked, so it can serve as a
 * zero-argument supplier. The optional qualifier and parameters narrow the lookup in the scope of
 * the given component callbacks.
 */
package com.bravaren.android.jupiter.authentication.ui

import android.content.ComponentCallbacks
import com.bravaren.core.domain.repository.AuthenticationRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AuthenticationRepositoryInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<AuthenticationRepository> {
    override fun invoke(): AuthenticationRepository {
        val scope: Scope = callbacks.getKoinScope()
        return scope.get<AuthenticationRepository>(AuthenticationRepository::class, qualifier, parameters)
    }
}
