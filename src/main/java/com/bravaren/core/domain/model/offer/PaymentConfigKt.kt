/*
 * A fee card config matches a card with the same brand and type, or with type Any.
 */
@file:JvmName("PaymentConfigKt")

package com.bravaren.core.domain.model.offer

fun MerchantFees.CardConfig.matches(card: StripeCard) =
    (this.type == card.cardType || this.type == CardType.Any) &&
            this.brand == card.brand
