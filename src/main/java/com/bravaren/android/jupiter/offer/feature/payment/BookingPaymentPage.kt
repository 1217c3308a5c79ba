package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResultStatus
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default payment view model receives the booking view model through Koin parameters. Both
 * then work on the same booking state, and this page reads from each.
 */
@Composable
fun <T : NavigationDestination.BasicBookParam, OrderModel : Order> BookingPaymentPage(
    bookingViewModel: BookingViewModel<T, OrderModel>,
    model: BookingPaymentViewModel = koinViewModel { parametersOf(bookingViewModel) },
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    belowPaymentHeader: @Composable () -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    paymentFooter: @Composable () -> Unit,
    payButtonListener: PayButtonListener
) {
    val metadata by bookingViewModel.metadata.collectAsState()
    val currentRegion = metadata?.currentRegion
    val paymentDetails by model.paymentDetails.collectWhenStarted()
    val bookingResult by bookingViewModel.bookingResult.observeAsState()
    val order by bookingViewModel.order.collectAsState()
    val dialog by model.dialog.collectWhenStarted()
    val uiModel by bookingViewModel.uiModel.collectWhenStarted()
    val velocity by model.velocity.collectWhenStarted()
    val newCreditCardButton = model.newCreditCardButton
    val addPromoCodeButton by bookingViewModel.addPromoCodeButton.collectAsState()
    val removePromoCodeButton by bookingViewModel.removePromoCodeButton.collectAsState()
    val addGiftCardButton by bookingViewModel.addGiftCardButton.collectAsState()
    val removeGiftCardButton by bookingViewModel.removeGiftCardButton.collectAsState()
    val stripeSetup by model.stripeSetup.collectWhenStarted()

    // FAILED and null both show the payment form, so a failed booking returns the user to the same
    // page to try again. Any other status renders nothing here.
    when (bookingResult?.result) {
        BookingResultStatus.SUCCESS -> {
            // TODO: What to show here?
            VerticalSpacer(height = 1.dp)
        }
        BookingResultStatus.PENDING -> {
            // The pending page needs its own UI model. If the result carries none, this branch
            // draws nothing.
            val pendingResultUiModel = bookingResult?.pendingResultUiModel
            pendingResultUiModel?.let { uiModel ->
                PaymentPendingPage(
                    uiModel = uiModel,
                    onBackPressed = {
                        bookingViewModel.onBackPressed()
                    }
                )
            }
        }
        BookingResultStatus.FAILED, null -> {
            // The form needs both the order and the region from metadata. Until both have arrived,
            // a full-screen loading indicator is shown instead.
            if (order != null && currentRegion != null) {
                // Delegated properties can't be smart-cast after the null check above, so let
                // supplies a non-null order to pass on.
                order?.let { order ->
                    MainPaymentPage(
                        orderModel = order,
                        currentRegion = currentRegion,
                        paymentDetailsResource = paymentDetails,
                        newCreditCardButton = newCreditCardButton,
                        addPromoCodeButton = addPromoCodeButton,
                        removePromoCodeButton = removePromoCodeButton,
                        addGiftCardButton = addGiftCardButton,
                        removeGiftCardButton = removeGiftCardButton,
                        onCreditApplyClicked = bookingViewModel::onCreditApplyClicked,
                        onCreditRemoveClicked = bookingViewModel::onCreditRemoveClicked,
                        onSummaryClicked = bookingViewModel::onSummaryClicked,
                        onConfirmationItemSelected = bookingViewModel::onConfirmationItemSelected,
                        onTermsCheckChanged = bookingViewModel::onTermsCheckChanged,
                        bottomSheetProvider = bottomSheetProvider,
                        belowPaymentHeader = belowPaymentHeader,
                        belowTotalPaymentSummary = belowTotalPaymentSummary,
                        paymentFooter = paymentFooter,
                        bookingUiModel = uiModel,
                        velocity = velocity,
                        payButtonListener = payButtonListener
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        LoadingIndicator()
                    }
                }
            }
        }
        else -> {}
    }

    // These overlays sit outside the when, so the Stripe sheet and alert dialog appear over
    // whichever branch is showing, including the pending page.
    stripeSetup?.let {
        StripePaymentSheet(it)
    }

    // The dialog's single button also handles cancel, so dismissing the dialog runs the same
    // action as pressing the button.
    dialog?.let { dialog ->
        ShowAlertDialog(
            onCancel = dialog.button::onClick,
            title = dialog.title.orEmpty(),
            message = dialog.message,
            positiveButton = dialog.button
        )
    }
}
