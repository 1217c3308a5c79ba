/*
 * Koin definition for the regular promo code view model; each of its five dependencies is resolved
 * by its constructor parameter's type.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.booking.regular.RegularPromoCodeViewModel
import org.koin.core.definition.Definition

val RegularPromoCodeViewModelDefinition: Definition<RegularPromoCodeViewModel> = {
    RegularPromoCodeViewModel(
        bookingRepository = get(),
        metadataRepository = get(),
        paymentMethodProcessor = get(),
        bookingResources = get(),
        commonResources = get()
    )
}
