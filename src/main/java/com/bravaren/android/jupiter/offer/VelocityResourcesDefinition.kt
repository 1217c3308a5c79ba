/*
 * Koin definition that creates VelocityResources from the scope's Android Resources and
 * MetadataRepository and returns it typed as Any. Parameters are ignored, and a missing definition
 * for either lookup makes resolution throw.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.core.domain.repository.MetadataRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VelocityResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        VelocityResources(scope.get<Resources>(), scope.get<MetadataRepository>())
}
