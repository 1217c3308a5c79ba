package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.LuxStyle

// Booking summary rows (accommodation, travel insurance, subtotal) and the
// total price block, which composes the fee, credits, promo and velocity rows.

@Composable
fun AccommodationRow(accommodationAmount: String) {
    // With no wrapper, the row and divider are placed directly in the caller's layout.
    PaymentItemRow {
        Text(text = stringResource(R.string.booking_accommodation), style = LuxStyle.body2)
        Text(text = accommodationAmount, style = LuxStyle.body2)
    }
    PaymentItemDivider()
}

@Composable
fun TravelInsuranceRow(model: InsuranceRowUiModel, modifier: Modifier = Modifier) {
    // Column lets the modifier cover the row and its divider together.
    Column(modifier) {
        PaymentItemRow {
            Text(text = model.paymentSummaryItem.title, style = LuxStyle.body2)
            Text(text = model.amount, style = LuxStyle.body2)
        }
        PaymentItemDivider()
    }
}

@Composable
fun SubtotalRow(subtotalAmount: String) {
    // FullWidthRow and medium weight set the subtotal apart from item rows.
    FullWidthRow {
        Text(text = stringResource(R.string.subtotal), style = LuxStyle.body2Medium)
        Text(text = subtotalAmount, style = LuxStyle.body2Medium)
    }
    PaymentItemDivider()
}

@Composable
fun TotalPriceModifiers(
    currency: Currency,
    paymentSummary: PaymentSummary,
    paymentFeeUiModel: PaymentFeeUiModel?,
    creditsUiModel: CreditsUiModel?,
    velocityRowUiModel: VelocityRowUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // Call order is on-screen order: taxes and fees, credits, promo, then velocity. Nullable
    // models pass straight through to each row.
    TaxesAndPaymentFees(currency, paymentSummary, paymentFeeUiModel, bottomSheetProvider)
    CreditsRow(creditsUiModel)
    PromoRow(currency, paymentSummary.promo)
    VelocityRow(velocityRowUiModel)
}
