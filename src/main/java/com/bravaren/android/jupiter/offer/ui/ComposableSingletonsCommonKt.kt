package com.bravaren.android.jupiter.offer.ui

import androidx.compose.runtime.Composable

import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.StripeCard

internal object ComposableSingletonsCommonKt {
    /**
     * Fixed sample card for rendering CardButton without live data: a valid MasterCard ending
     * 4141, neither selected nor auto-selected, with a click handler that does nothing.
     */
    val lambda1: @Composable () -> Unit =
        {
            CardButton(
                paymentMethod =
                    StripeCard(
                        brand = CardBrand.MasterCard,
                        sourceId = "source:id:1234",
                        isSelected = false,
                        funding = "",
                        expirationMonth = 10,
                        expirationYear = 30,
                        country = "AU",
                        fingerprint = "",
                        lastFourDigits = "4141",
                        status = CardStatus.Valid,
                        cardType = CardType.Any
                    ),
                isAutoSelected = false,
                onClick = {}
            )
        }
}
