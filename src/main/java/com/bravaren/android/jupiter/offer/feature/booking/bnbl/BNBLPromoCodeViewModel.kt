/*
 * Validates a promo code by creating a BNBL order through the booking repository. The order uses
 * the current region from metadata, plus the booking token, package count and order type held in
 * the inherited param. It plugs into the generic promo-code view model by overriding its
 * validation hook, with BNBLOrder as the order type.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.payment.PromoCodeViewModel
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.navigation.NavigationDestination

class BNBLPromoCodeViewModel(
    private val bookingRepository: BookingRepository,
    private val metadataRepository: MetadataRepository,
    paymentMethodProcessor: PaymentMethodProcessor,
    bookingResources: BookingResources,
    commonResources: CommonResources
) : PromoCodeViewModel<BNBLOrder, NavigationDestination.BookNowBNBL.Param>(
    bookingResources,
    commonResources,
    paymentMethodProcessor
) {
    /**
     * Returns null without calling the repository when metadata or its current region is not
     * loaded; otherwise returns the resource that order creation yields.
     */
    override suspend fun validatePromoCode(value: String): Resource<BNBLOrder, CosmosError>? {
        return metadataRepository.metadata.value?.currentRegion?.let {
            // The entered code goes in as the fourth argument, between the package count and the
            // order type, matching the repository call's parameter order.
            bookingRepository.createBnBlOrder(
                it.code,
                param.bookingToken,
                param.numberOfPackages,
                value,
                param.orderType
            )
        }
    }
}
