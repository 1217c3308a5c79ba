/*
 * Snapshot of region currency, credit balance with optional expiry and saved cards, shown
 * together.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.StripeCard

data class CreditsAndCardsData(
    val currency: Currency,
    val creditsAmount: Double,
    val creditsExpiry: String?,
    val savedCards: List<StripeCard>
)
