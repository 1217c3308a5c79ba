package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.offer.HotelType

@Composable
fun ExpiredOrderSessionDialog(uiModel: ExpiredTokenUiModel) {
    val context = LocalContext.current

    // Keyed on a constant, so the dialog is built once each time this enters composition;
    // recomposing with a new uiModel does not rebuild or update a dialog already shown.
    LaunchedEffect(true) {
        // The dialog is shown through the View-based AlertDialog with the composition's context,
        // not as a Compose dialog.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(uiModel.title)
        builder.setMessage(uiModel.description)
        builder.setPositiveButton(uiModel.confirmButton.text) { _, _ ->
            uiModel.confirmButton.onClick()
        }
        builder.setNegativeButton(uiModel.declineButton.text) { _, _ ->
            uiModel.declineButton.onClick()
        }
        // Back press and outside taps cannot dismiss it, so the dialog only closes through one of
        // the two buttons and their onClick.
        builder.setCancelable(false)
        builder.create().show()
    }
}

@Preview(showBackground = true)
@Composable
private fun SheetPaymentNewPricePreview() {
    // Preview callbacks are empty lambdas, so taps in the preview do nothing.
    SheetPaymentNewPrice(
        UISheetPaymentFailedNewPrice(
            title = "Title",
            subtitle = "desc",
            price = "100",
            priceSubtitle = "200",
            actionLabel = ""
        ),
        {}, {}
    )
}

@Preview(showBackground = true)
@Composable
private fun SheetPaymentSoldOutPreview(
) {
    SheetPaymentSoldOut(
        UISheetPaymentFailedRoomSoldOut(
            title = "Oh no, your room is no longer available",
            subtitle = "Due to an increase in demand, your room has sold out for the selected dates. Please select a different room or try different dates.",
            false,
            "",
        )
    ) {}
}

@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedKnownReasonPreview(
) {
    SheetPaymentFailed(
        UISheetPaymentFailedRegular(
            title = "Payment failed",
            subtitle = "We’re sorry, your payment could not be processed\nPlease check your balance",
            buttonText = "Try again",
            isCallEnabled = false
        ),
        {}, {}, {}
    )
}

@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedUnknownReasonPreview(
) {
    SheetPaymentFailed(
        UISheetPaymentFailedRegular(
            title = "Oops, something went wrong",
            subtitle = "We ran into a problem when processing your booking. Please try again or call our customer service team for assistance.",
            buttonText = "Try again",
            isCallEnabled = false
        ),
        {}, {}, {}
    )
}

@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedInvalidPanPreview(
) {
    SheetPaymentInvalidPan(
        UISheetPaymentFailedInvalidPan(
            title = "Oops, something went wrong",
            subtitle = "We ran into a problem when processing your booking. Please try again or call our customer service team for assistance.",
            buttonText = "Try again",
            isCallEnabled = false
        ),
        {}, {}, {}
    )
}

@Preview(showBackground = true)
@Composable
private fun SheetPanTooltipBodyPreview(
) {
    SheetPanTooltipBody(
        "Pan",
        "The Pan is the 16 digit number on the front of your card",
        "Example:",
        "1234 5678 9012 3456"
    ) {}
}

@Preview(showBackground = true)
@Composable
private fun TotalRowPreview() {
    // The backslash escapes the dollar sign so Kotlin does not read it as a string template.
    TotalRow(totalAmount = "\$100", "Valued at \$200")
}

@Preview(showBackground = true)
@Composable
private fun PaymentFeeRowPreview() {
    PaymentFeeRow(
        PaymentFeeUiModel(
            sheet = "",
            hotelType = HotelType.LPC,
            mainLabel = stringResource(id = R.string.payment_fee_label),
            label = "A\$0",
            associatedProductIds = emptyList()
        ),
        {}
    )
}
