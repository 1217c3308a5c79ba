package com.bravaren.android.jupiter.offer

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Nothing here is built at startup; each singleton is created on its first lookup.
 */
val offerKoinModule = module(createdAtStart = false) {
    // Factories give every lookup its own new instance.
    factory(definition = OfferTileHandlerDefinition)
    factory(definition = WatchlistNotificationControllerDefinition)

    single(definition = LoyaltyMapperDefinition)
    single(definition = OfferRepositoryDefinition)
    single(definition = PopularDestinationsRepositoryDefinition)
    single(definition = SearchRepositoryDefinition)
    single(definition = PaymentProcessorDefinition)
    single(definition = PaymentMethodProcessorDefinition)

    // View models shared within a single availability flow
    scope(named("offerAvailability")) {
        scoped(definition = OfferDurationViewModelDefinition)
        scoped(definition = OfferOccupancyViewModelDefinition)
    }
}
