/*
 * Pairs an optional Stripe setup intent with the callback that receives the payment sheet's
 * result.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import com.bravaren.core.domain.model.payment.StripeSetupIntent
import com.stripe.android.paymentsheet.PaymentSheetResult

class StripSetupUiModel(
    val setupIntent: StripeSetupIntent?,
    val onResult: (PaymentSheetResult) -> Unit,
)
