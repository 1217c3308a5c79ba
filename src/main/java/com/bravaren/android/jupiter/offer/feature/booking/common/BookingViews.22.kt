package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R

/**
 * Renders the sheet in Android Studio's preview only, with fixed sample methods instead of real
 * fee data.
 */
@Preview
@Composable
private fun PaymentFeeSheetPreview() {
    // Mixes "No fee" rows with percentage rows so both label forms show in one layout.
    PaymentFeeSheet(
        items = listOf(
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_mastercard,
                "Mastercard",
                "No fee"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_visa,
                "Visa",
                "No fee"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_paypal,
                "PayPal",
                "0.95%"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_google_pay,
                "Google Pay",
                "0.95%"
            ),
        )
    )
}

// Stores the text field value in its state holder.
private fun MutableState<TextFieldValue>.setTextFieldValue(value: TextFieldValue) {
    // Replacing the whole TextFieldValue keeps selection with text, and recomposes readers of this
    // state.
    this.value = value
}
