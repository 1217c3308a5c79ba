/*
 * Koin definition that produces OfferResources from two scope lookups, Android Resources and
 * MetadataRepository, and returns it typed as Any. Parameters are ignored, so both must be
 * registered in the scope.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.repository.MetadataRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OfferResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        OfferResources(scope.get<Resources>(), scope.get<MetadataRepository>())
}
