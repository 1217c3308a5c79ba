/*
 * Renders CardDetails in the IDE preview with a sample expired Visa card and the Initial state, so
 * no confirmation or error dialog is drawn. Every callback is an empty lambda, so tapping the
 * delete action or a dialog button changes nothing in the preview. To see the other dialog states,
 * pass a different UiState here.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.StripeCard

@Preview
@Composable
fun SavedCardDetailsScreenPreview() {
    CardDetails(
        card = StripeCard(
            cardBrand = CardBrand.Visa,
            id = "source:12345",
            isApil = true,
            numberMasked = "**** **** **** 4141",
            monthExpire = 3,
            yearExpire = 20,
            countryCode = "AU",
            shortStatus = "",
            cardLastFour = "4141",
            cardStatus = CardStatus.Expired,
            cardType = CardType.Any
        ),
        uiState = CardDetailsViewModel.UiState.Initial,
        onDeleteConfirmationShow = {},
        onDeleteConfirmationDismissed = {},
        onErrorDialogDismissed = {},
        onDeleteCta = {}
    )
}
