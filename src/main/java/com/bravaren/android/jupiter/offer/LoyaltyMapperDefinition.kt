/*
 * Builds a LoyaltyMapper by resolving its four collaborators from the Koin scope; the object has
 * the Scope-plus-parameters shape Koin expects of a definition lambda.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoyaltyMapperDefinition : Function2<Scope, ParametersHolder, LoyaltyMapper> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): LoyaltyMapper {
        // Each scope.get() infers its type from the constructor parameter, and Koin throws here if
        // any type is unbound.
        return LoyaltyMapper(
            analyticsManager = scope.get(),
            bookingResources = scope.get(),
            metadataRepository = scope.get(),
            offerTagsRowMapper = scope.get(),
        )
    }
}
