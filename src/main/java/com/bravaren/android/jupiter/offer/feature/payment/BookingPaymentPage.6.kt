package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

import com.bravaren.android.jupiter.base.ui.booking.BookingHowMuchYouSave
import com.bravaren.android.jupiter.base.ui.booking.BookingMembershipSave
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.AccommodationRow
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.ConfirmationItemUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.DueNowRow
import com.bravaren.android.jupiter.offer.feature.booking.common.SubtotalRow
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalPriceModifiers
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalRow
import com.bravaren.android.jupiter.offer.feature.booking.common.TravelInsuranceRow
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun DepositBlock(
    topContent: @Composable () -> Unit,
    bottomContent: @Composable (() -> Unit)?
) {
    Column(
        modifier = Modifier
            .roundedBorder(color = Lux.colors.secondaryDivider)
            .then(Mod.brick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        topContent()
        // With a bottom section, a divider separates the two parts. Without one, a double spacer
        // pads the bottom of the bordered block instead.
        bottomContent?.let {
            Divider()
            it()
        } ?: run {
            VerticalSpacer(Spacing.double)
        }
    }
}

@Composable
private fun ColumnScope.PaymentSummary(
    order: Order,
    region: CurrentRegion,
    onSummaryClicked: () -> Unit,
    onConfirmationItemSelected: (ConfirmationItemUiModel, Boolean) -> Unit,
    onTermsCheckChanged: (Boolean) -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    model: BookingUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Kept across recompositions so the effect above and TermsAndConditionsRow share one
    // requester. The effect can only scroll to the row that attached it.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val currency = region.currency
    // Keyed on the whole model, so this re-runs on every new model, not just when the error flag
    // flips. Each new model with showTermsError true scrolls the terms row into view again.
    LaunchedEffect(model) {
        if (model.showTermsError) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Each optional row is drawn only when its model value is non-null, so a missing amount drops
    // the whole row rather than showing zero.
    model.accommodationAmount?.let {
        AccommodationRow(amount = it)
    }

    model.luxPlusMembershipAmount?.let {
        LuxPlusFeeRow(amount = it)
    }

    model.insuranceRow?.let {
        TravelInsuranceRow(insuranceRow = it)
    }

    SubtotalRow(subtotal = model.subtotalAmount)

    TotalPriceModifiers(
        currency = currency,
        paymentSummary = order.paymentSummary,
        payMethodUiModel = model.paymentFeeUiModel,
        creditsUiModel = model.creditsUiModel,
        velocityUiModel = model.velocityRowUiModel,
        bottomSheetProvider = bottomSheetProvider
    )

    TotalRow(price = model.totalAmount, totalAmountCaption = model.totalAmountCaption)

    // Caller-supplied slot between the total and the due-now row. Moving it changes where the
    // extra content appears in the summary.
    belowTotalPaymentSummary()

    DueNowRow(model = model.dueNowUiModel, bottomSheetProvider = bottomSheetProvider)

    model.savingValue?.let {
        BookingHowMuchYouSave(savingPrice = it)
    }
    model.savingMemberValue?.let {
        BookingMembershipSave(savingPrice = it)
    }
    // App savings reuse the general savings chip but with their own format string and colours.
    model.savingAppValue?.let {
        BookingHowMuchYouSave(
            savingPrice = it,
            formatRes = R.string.how_much_you_save_app_format,
            chipColor = Lux.colors.primaryOnDarkSurface,
            chipTextColor = Lux.colors.extraContent,
        )
    }
    // The pushed style is never popped, so underline and colour cover all of the appended text.
    val annotatedString = buildAnnotatedString {
        pushStyle(
            SpanStyle(
                color = Palette.black100,
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline
            )
        )
        append(stringResource(id = R.string.view_summary))
    }
    ClickableText(
        text = annotatedString,
        modifier = Mod.stick.align(Alignment.End),
        style = LuxStyle.noteHeading,
        onClick = {
            onSummaryClicked()
        }
    )

    model.confirmationItems?.let {
        ConfirmationItems(
            items = it,
            onItemSelected = onConfirmationItemSelected
        )
    }

    TermsAndConditionsRow(
        checked = model.termsChecked,
        showError = model.showTermsError,
        code = region.code,
        requester = bringIntoViewRequester,
        onCheckChanged = { onTermsCheckChanged(it) }
    )

}
