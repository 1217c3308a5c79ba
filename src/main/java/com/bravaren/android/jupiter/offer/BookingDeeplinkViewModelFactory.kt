/*
 * Builds a BookingDeeplinkViewModel from five dependencies resolved from the Koin scope, among
 * them the abandoned-cart deep link parsing use case and the offer trigger holder.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.deeplink.BookingDeeplinkViewModel
import com.bravaren.core.domain.repository.BookingDeeplinkRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.usecase.abandonedcart.ParseAbandonedCartDeepLinkUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Takes the (Scope, ParametersHolder) -> ViewModel shape of a Koin definition block, so it can be
 * passed wherever such a block is accepted.
 */
class BookingDeeplinkViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // Each get runs on every invoke, so every new view model receives whatever instances the
        // scope yields at that moment.
        return BookingDeeplinkViewModel(
            scope.get<BookingDeeplinkRepository>(),
            scope.get<LuxNavController>(),
            scope.get<OfferTriggerHolder>(),
            scope.get<ParseAbandonedCartDeepLinkUseCase>(),
            scope.get<MetadataRepository>(),
        )
    }
}
