/*
 * Builds the Snowplow analytics repository and returns the implementation under the
 * SnowplowRepository interface type, so callers depend only on the interface. Most arguments are
 * resolved from the Koin scope. The application id and user agent both come from a single
 * BuildConfigProvider lookup, and the Context comes from Koin's Android context.
 */
package com.bravaren.android.jupiter.app

import android.webkit.CookieManager
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowRepositoryImpl
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.KoinProperties
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SnowplowRepositoryDefinition : (Scope, ParametersHolder) -> SnowplowRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): SnowplowRepository {
        // Resolved once here and read twice below, for applicationId and userAgent.
        val buildConfigProvider = scope.get<BuildConfigProvider>()
        
        return SnowplowRepositoryImpl(
            analyticsDataStorage = scope.get<AnalyticsDataStorage>(),
            applicationId = buildConfigProvider.applicationId,
            context = scope.androidContext(),
            cookieManager = scope.get<CookieManager>(),
            jsonMapper = scope.get<JsonMapper>(),
            koinProperties = scope.get<KoinProperties>(),
            metadataRepository = scope.get<MetadataRepository>(),
            sessionDataStorage = scope.get<SessionDataStorage>(),
            userAgent = buildConfigProvider.userAgent,
        )
    }
}
