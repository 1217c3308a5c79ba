/*
 * Reads the payment screens' localized strings from the Android Resources passed in, fetching most
 * of them once when the object is built.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R

class PaymentResources(private val resources: Resources) {
    val cvvConfirmErrorEmpty: String = resources.getString(R.string.cvv_confirm_page_cvv_error_empty)
    val cvvConfirmErrorInvalid: String = resources.getString(R.string.cvv_confirm_page_cvv_error_invalid)

    /**
     * The given digits fill the format string's argument, and the string is read again on each
     * call.
     */
    fun cvvConfirmDescription(lastFourDigits: String): String {
        return resources.getString(R.string.cvv_confirm_description_format, lastFourDigits)
    }

    val paymentMethodCreditCard = resources.getString(R.string.payment_credit_or_debit_card)

    val paymentMethodVelocity = resources.getString(R.string.payment_method_velocity)
}
