/*
 * Holds one composable lambda that draws CardButton with a hard-coded StripeCard, so the button
 * can be rendered with no real card data. The lambda is created once when the object is first
 * accessed, and every caller shares that same instance.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.runtime.Composable

import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.StripeCard

/**
 * The object is initialized once, so the sample StripeCard and its lambda are built a single time
 * rather than on each read.
 */
internal object ComposableSingletonsCommonKt {
    /**
     * Fixed sample card for rendering CardButton without live data: a valid MasterCard ending
     * 4141, not selected, with a click handler that does nothing.
     */
    val lambda1: @Composable () -> Unit =
        {
            CardButton(
                card =
                    StripeCard(
                        brand = CardBrand.MasterCard,
                        source = "source:id:1234",
                        isDefaultSource = false,
                        maskedPan = "**** **** **** 4141",
                        expMonth = 10,
                        expYear = 30,
                        country = "AU",
                        logo = "",
                        lastFourDigits = "4141",
                        status = CardStatus.Valid,
                        cardType = CardType.Any
                    ),
                onClick = {}
            )
        }
}
