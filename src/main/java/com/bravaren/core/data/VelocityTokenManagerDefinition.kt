/*
 * Builds the VelocityTokenManager singleton from an OkHttpClient, a Retrofit Converter.Factory,
 * DomainResources and a coroutine dispatcher, all looked up by type.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.VelocityTokenManager
import com.bravaren.core.domain.utils.DomainResources
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Converter

internal object VelocityTokenManagerDefinition :
    ((Scope, ParametersHolder) -> VelocityTokenManager) {

    /**
     * OkHttpClient and Converter.Factory are resolved without qualifiers, so this manager receives
     * whichever unqualified client and converter factory the container defines.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): VelocityTokenManager {
        return VelocityTokenManager(
            scope.get<OkHttpClient>(),
            scope.get<Converter.Factory>(),
            scope.get<DomainResources>(),
            scope.get<CoroutineDispatcher>(),
        )
    }
}
