/*
 * Builds a CvvConfirmViewModel by pulling its navigation controller, payment resources and payment
 * method processor out of the Koin scope it is handed.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.payment.CvvConfirmViewModel
import com.bravaren.android.jupiter.offer.feature.payment.PaymentResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Shaped as a Scope-plus-ParametersHolder function, which is the form Koin definition lambdas
 * take, so an instance can stand in for one.
 */
class CvvConfirmViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        CvvConfirmViewModel(
            luxNavController = scope.get<LuxNavController>(),
            paymentResources = scope.get<PaymentResources>(),
            paymentMethodProcessor = scope.get<PaymentMethodProcessor>()
        )
}
