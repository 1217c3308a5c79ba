/*
 * Backs a CVV confirmation screen for the default card. On construction it reads that card from
 * PaymentMethodProcessor and seeds the state with its stored CVV and a description built from its
 * last four digits. onCvvChanged filters edits into the state flow. confirm either sets an error
 * text, or writes the card back with the entered CVV, marks payment details as set and navigates
 * back.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CvvConfirmViewModel(
    private val luxNavController: LuxNavController,
    private val paymentResources: PaymentResources,
    private val paymentMethodProcessor: PaymentMethodProcessor,
) : ViewModel() {

    /**
     * This is set inside createUiModel, which runs from the _uiModel initializer, so it is set
     * before any public method runs.
     */
    private lateinit var paymentMethod: DefaultPaymentMethod.CardPaymentMethod
    private val _uiModel = MutableStateFlow(createUiModel())
    val uiModel: StateFlow<CvvConfirmUiModel> = _uiModel.asStateFlow()

    fun onCloseClicked() {
        luxNavController.navigateBack()
    }

    fun confirm() {
        val cvvLength = uiModel.value.cvv.length
        when {
            cvvLength == 0 -> {
                _uiModel.update { it.copy(errorText = paymentResources.cvvConfirmErrorEmpty) }
            }
            // Accepts 3 or 4 digits: "12" reaches the else branch and shows the invalid error,
            // while "123" is stored.
            cvvLength in MIN_CVV_COUNT until MAX_CVV_COUNT + 1 -> {
                paymentMethodProcessor.setDefaultPaymentMethod(
                    paymentMethod.copy(card = paymentMethod.card.copy(cvv = uiModel.value.cvv))
                )
                paymentMethodProcessor.isPaymentDetailsSet = true
                luxNavController.navigateBack()
            }
            else -> {
                _uiModel.update { it.copy(errorText = paymentResources.cvvConfirmErrorInvalid) }
            }
        }
    }

    fun onCvvChanged(cvv: String) {
        when {
            // Rejected edits keep the previous CVV. The empty string matches the filter, so
            // clearing the field works.
            cvv.length > MAX_CVV_COUNT -> return
            !cvv.matches(FILTER_REGEX) -> return
            else -> {}
        }
        _uiModel.update { it.copy(cvv = cvv) }
    }

    private fun createUiModel(): CvvConfirmUiModel {
        // If data is null or the default method is not a card, this cast throws during
        // construction.
        paymentMethod =
            (paymentMethodProcessor.paymentDetails.value.data?.defaultPaymentMethod as DefaultPaymentMethod.CardPaymentMethod)

        val description =
            paymentResources.cvvConfirmDescription(paymentMethod.card.lastFourDigits)

        val cvv = paymentMethod.card.cvv ?: ""

        return CvvConfirmUiModel(description, cvv, null)
    }

    companion object {
        private const val MAX_CVV_COUNT = 4
        private const val MIN_CVV_COUNT = 3
        private val FILTER_REGEX = "\\d*".toRegex()
    }
}
