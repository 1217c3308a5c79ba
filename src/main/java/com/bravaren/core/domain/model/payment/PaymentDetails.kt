/*
 * Bundles the saved Stripe cards, payment configuration, default method, default card and token,
 * and answers per-method lookups from the configuration. Each lookup scans a configuration list in
 * order and returns the first match, or null when nothing matches.
 */
package com.bravaren.core.domain.model.payment

import com.bravaren.core.domain.model.offer.MerchantFees
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.offer.matches
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.order.PaymentMethodCondition

data class PaymentDetails(
    val stripeCards: List<StripeCard>,
    val paymentConfig: PaymentConfig,
    val defaultPaymentMethod: DefaultPaymentMethod?,
    val defaultCard: StripeCard?,
    val token: String?
) {
    fun getPaymentConditionCopy(type: PaymentMethod): PaymentMethodCondition.Copy? {
       return paymentConfig.paymentMethodConditions.firstOrNull {
            it.name == type
        }
            ?.copy
    }

    fun getMerchantFeeForDefaultPaymentMethod(): MerchantFees.Item? {
        return defaultPaymentMethod?.let { getMerchantFeeForType(it) }
    }

    private fun getMerchantFeeForType(type: DefaultPaymentMethod): MerchantFees.Item? {
        // A Stripe fee item matches only a card default whose card satisfies the item's
        // cardConfig. Any other item matches when its payment method equals the default's, so a
        // Stripe item never matches by method alone. Null merchantFees or items gives null.
        return paymentConfig.merchantFees?.items?.firstOrNull { item ->
            (item.paymentMethod == PaymentMethod.Stripe && type is DefaultPaymentMethod.CardPaymentMethod && item.cardConfig?.matches(
                type.card
            ) == true)
                    ||
                    (item.paymentMethod == type.paymentMethod && item.paymentMethod != PaymentMethod.Stripe)
        }
    }
}
