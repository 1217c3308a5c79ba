/*
 * Builds a BookingPaymentViewModel when invoked with a Koin scope. Every constructor argument is
 * pulled from that scope with scope.get(), and the parameters holder is ignored.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BookingPaymentViewModelCreator: (Scope, ParametersHolder) -> ViewModel {
    /**
     * Each scope.get() takes its type from the named constructor parameter. If any of the nine
     * types has no definition reachable from this scope, Koin throws at creation time.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ViewModel =
        BookingPaymentViewModel(
            paymentResources = scope.get(),
            luxNavController = scope.get(),
            moshi = scope.get(),
            parent = scope.get(),
            partnershipRepository = scope.get(),
            paymentMethodProcessor = scope.get(),
            paymentProcessor = scope.get(),
            snackbarProvider = scope.get(),
            velocityResources = scope.get(),
        )
}
