/*
 * Supplies a PaymentListViewModel built from two scope lookups, the payment method processor and
 * the navigation controller. It ignores the parameter holder.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.payment.PaymentListViewModel
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PaymentListViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Both dependencies are resolved fresh on each invoke call. Whether they are shared
        // instances depends on their Koin definitions.
        return PaymentListViewModel(
            paymentMethodProcessor = scope.get<PaymentMethodProcessor>(),
            luxNavController = scope.get<LuxNavController>()
        )
    }
}
