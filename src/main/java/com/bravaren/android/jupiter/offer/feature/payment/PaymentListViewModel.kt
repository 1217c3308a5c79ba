/*
 * Exposes the payment details held by the processor and turns the payment list's clicks into
 * processor calls. Each payment option click launches a coroutine in viewModelScope that passes
 * the matching DefaultPaymentMethod to setDefaultPaymentMethod. The screen sees the chosen method
 * only through the shared paymentDetails flow, not from these calls. The CVV edit click navigates
 * instead, and Google Pay readiness is kept in a local flow that is set from outside through
 * onGooglePayReady.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentListViewModel(
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val luxNavController: LuxNavController
) : ViewModel() {
    /**
     * This is the same StateFlow instance the processor holds, not a copy, so every update the
     * processor makes reaches collectors here.
     */
    val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = paymentMethodProcessor.paymentDetails

    fun onCardClicked(stripeCard: StripeCard) {
        viewModelScope.launch {
            paymentMethodProcessor.setDefaultPaymentMethod(
                DefaultPaymentMethod.CardPaymentMethod(stripeCard)
            )
        }
    }

    fun onShopBackClicked() {
        viewModelScope.launch {
            paymentMethodProcessor.setDefaultPaymentMethod(DefaultPaymentMethod.ShopBackPaymentMethod)
        }
    }

    fun onAtomeClicked() {
        viewModelScope.launch {
            paymentMethodProcessor.setDefaultPaymentMethod(DefaultPaymentMethod.AtomePaymentMethod)
        }
    }

    fun onPayPalClicked() {
        viewModelScope.launch {
            paymentMethodProcessor.setDefaultPaymentMethod(DefaultPaymentMethod.PayPalPaymentMethod)
        }
    }

    fun onCardCVVEditClicked() {
        viewModelScope.launch {
            luxNavController.navigateTo(NavigationDestination.CvvConfirm.Enter)
        }
    }

    private val _isGooglePayReady = MutableStateFlow(false)
    val isGooglePayReady = _isGooglePayReady.asStateFlow()

    /**
     * MutableStateFlow.tryEmit always succeeds, and emitting the value it already holds does not
     * notify collectors.
     */
    fun onGooglePayReady(isReady: Boolean) {
        _isGooglePayReady.tryEmit(isReady)
    }

    fun onGooglePayClicked() {
        viewModelScope.launch {
            paymentMethodProcessor.setDefaultPaymentMethod(DefaultPaymentMethod.GooglePaymentMethod)
        }
    }
}
