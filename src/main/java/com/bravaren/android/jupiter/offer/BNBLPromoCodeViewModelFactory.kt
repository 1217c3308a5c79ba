/*
 * Creates a BNBLPromoCodeViewModel when Koin asks for one. It resolves the booking and metadata
 * repositories, the payment method processor and two resource holders from the scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLPromoCodeViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.CommonResources


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 gives this class the (Scope, ParametersHolder) -> ViewModel shape of a
 * Koin definition block, so an instance can be registered where such a block is expected.
 */
class BNBLPromoCodeViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // Arguments are positional and each is resolved by type. A type with no definition makes
        // get throw before the constructor runs.
        return BNBLPromoCodeViewModel(
            scope.get<BookingRepository>(),
            scope.get<MetadataRepository>(),
            scope.get<PaymentMethodProcessor>(),
            scope.get<BookingResources>(),
            scope.get<CommonResources>()
        )
    }
}
