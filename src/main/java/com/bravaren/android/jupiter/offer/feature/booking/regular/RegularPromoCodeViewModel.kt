/*
 * Checks a promo code for a regular booking by asking the booking repository to create an order
 * that carries the code, in the current region from metadata. It supplies this step to the shared
 * PromoCodeViewModel and passes its resources and payment method processor up to that base class.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular

import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.payment.PromoCodeViewModel
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.navigation.NavigationDestination

class RegularPromoCodeViewModel(
    private val bookingRepository: BookingRepository,
    private val metadataRepository: MetadataRepository,
    paymentMethodProcessor: PaymentMethodProcessor,
    bookingResources: BookingResources,
    commonResources: CommonResources,
) : PromoCodeViewModel<RegularOrder, NavigationDestination.BookNowRegular.Param>(
    bookingResources = bookingResources,
    commonResources = commonResources,
    paymentMethodProcessor = paymentMethodProcessor
) {

    override suspend fun validatePromoCode(value: String): Resource<RegularOrder, CosmosError>? {
        // With no metadata or no current region, this returns null at once and no order is
        // requested.
        val countryCode = metadataRepository.metadata.value?.currentRegion?.code ?: return null

        // The booking token and order type come from param, which the base class holds for the
        // BookNowRegular route.
        return bookingRepository.createOrder(
            region = countryCode,
            token = param.bookingToken,
            promoCode = value,
            orderType = param.orderType
        )
    }
}
