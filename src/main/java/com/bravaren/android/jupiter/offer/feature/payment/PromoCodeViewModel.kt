/*
 * Manages promo-code entry for a booking payment screen and turns a subclass's validation result
 * into the UI state and an error message. Text edits land in promoCode; onApplyPromoCodeClicked
 * checks for blank input, then runs validatePromoCode in viewModelScope while the apply button
 * shows loading. A promo message in the returned order is treated as a rejection. Otherwise the
 * order price is checked against the limit of the first supported payment method from
 * PaymentMethodProcessor. The outcome goes into uiState, and errorText is derived from its error.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class PromoCodeViewModel<T : Order, Param : NavigationDestination.BasicBookParam>(
    private val bookingResources: BookingResources,
    private val commonResources: CommonResources,
    private val paymentMethodProcessor: PaymentMethodProcessor,
) : ViewModel() {
    lateinit var param: Param
    /**
     * Compared with the payment-method limit when a promo is applied, so set it beforehand; at 0.0
     * it exceeds no non-negative limit.
     */
    var orderPrice: Double = 0.0

    private val _promoCode = MutableStateFlow("")
    val promoCode: StateFlow<String> = _promoCode

    private val _uiState = MutableStateFlow<Resource<T, out GenericError>?>(null)
    val uiState: StateFlow<Resource<T, out GenericError>?> = _uiState.asStateFlow()

    private val _errorText = MutableStateFlow<String?>(null)
    val errorText = _errorText.asStateFlow()

    private val _applyButton = MutableStateFlow(UIButton<Unit>(bookingResources.applyPromoCodeButton))
    val applyButton: StateFlow<UIButton<Unit>> = _applyButton.asStateFlow()

    fun changedPromoCode(promoCode: String) {
        // Only trailing whitespace is removed, so " ABC " is stored as " ABC".
        _promoCode.value = promoCode.trimEnd()
    }

    fun onApplyPromoCodeClicked() {
        // Blank input sets the error immediately and starts no coroutine, leaving uiState
        // untouched.
        if (promoCode.value.isBlank()) {
            _errorText.value = bookingResources.emptyPromoCodeError
            return
        }
        _errorText.value = null
        viewModelScope.launch {
            // The flag is flipped inside the current button's own state rather than by emitting a
            // new UIButton.
            _applyButton.value.loading.value = true
            var result: Resource<T, out GenericError>? = validatePromoCode(promoCode.value)
            val promoMessage = result?.data?.paymentSummary?.promo?.message
            // Any promo message means rejection: it becomes a 400 TextError and the returned order
            // data is dropped.
            if (promoMessage != null) {
                _uiState.value = Resource.error(CosmosError.TextError(promoMessage, 400))
            } else {
                val paymentMethodConditions =
                    paymentMethodProcessor.paymentDetails.value.data?.paymentConfig?.paymentMethodConditions
                val defaultPaymentMethods = result?.data?.supportedPaymentMethods
                if (paymentMethodConditions != null && defaultPaymentMethods != null) {
                    // Condition for the first supported payment method; its limit caps the order price
                    val defaultMethod =
                        paymentMethodConditions.find { it.name == defaultPaymentMethods.first() }
                    // With limit 500 and orderPrice 620 the result becomes the over-limit error;
                    // with no matching condition or a null limit the validated result is kept.
                    if (defaultMethod?.limit != null && orderPrice > defaultMethod.limit!!) {
                        result = Resource.error(AppError.TextError(bookingResources.promoCodeOverLimitError))
                    }
                }
                _uiState.value = result
            }
            _applyButton.value.loading.value = false
            // Only the two TextError kinds show their own message; any other error gets the
            // generic unknown-error text, and a null result clears it.
            when (val error = _uiState.value?.errorData) {
                is CosmosError.TextError -> _errorText.value = error.message
                is AppError.TextError -> _errorText.value = error.message
                null -> _errorText.value = null
                else -> _errorText.value = commonResources.unknownError
            }
        }
    }

    /**
     * Returning null clears uiState, which in turn clears errorText.
     */
    abstract suspend fun validatePromoCode(value: String): Resource<T, CosmosError>?
}
