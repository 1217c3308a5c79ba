package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.CancellationPolicyElement
import com.bravaren.android.jupiter.offer.feature.booking.common.ConfirmationItemUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Main payment page layout: payment header, payment methods, cancellation policy,
// divider and payment summary.
@Composable
private fun MainPaymentPage(
    order: Order,
    region: CurrentRegion,
    paymentDetails: Resource<PaymentDetails, String>,
    newCreditCardButton: UIButton<Unit>,
    addPromoCodeButton: UIButton<Unit>,
    removePromoCodeButton: UIButton<Unit>,
    addGiftCardButton: UIButton<Unit>,
    removeGiftCardButton: UIButton<Unit>,
    onCreditApplyClicked: () -> Unit,
    onCreditRemoveClicked: () -> Unit,
    onSummaryClicked: () -> Unit,
    onConfirmationItemSelected: (ConfirmationItemUiModel, Boolean) -> Unit,
    onTermsCheckChanged: (Boolean) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    belowPaymentHeader: @Composable () -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    paymentFooter: @Composable () -> Unit,
    uiModel: BookingUiModel,
    velocityUiModel: VelocityUiModel,
    payButtonListener: PayButtonListener,
) {
    // Only this outer column scrolls. Its horizontal padding is zero, so the header, slot and
    // divider placed directly in it are not given the Mod.brick modifier that the inner columns
    // use.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = Spacing.double)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        PaymentHeader()
        belowPaymentHeader()
        Column(
            modifier = Mod.brick,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // These arguments are positional, and the four buttons share the type UIButton<Unit>,
            // as do the two credit callbacks, so swapping any pair still compiles but wires the
            // wrong action. Keep them in PaymentMethods' parameter order.
            PaymentMethods(
                order,
                paymentDetails,
                newCreditCardButton,
                addPromoCodeButton,
                removePromoCodeButton,
                addGiftCardButton,
                removeGiftCardButton,
                onCreditApplyClicked,
                onCreditRemoveClicked,
                uiModel = uiModel,
                velocityUiModel = velocityUiModel,
                payButtonListener = payButtonListener
            )
            // The error item takes up space only while showPaymentError is true. It animates in
            // and out as that flag changes.
            AnimatedVisibility(visible = uiModel.showPaymentError) {
                ErrorPaymentItem()
            }
            VerticalSpacer(Spacing.triple)
            val elementModel = order.paymentSummary.cancellationPolicy
            CancellationPolicyElement(
                elementModel = elementModel,
                bottomSheetProvider = bottomSheetProvider
            )
        }
        // The divider is a direct child of the outer column, between the two inner columns, so it
        // also skips Mod.brick.
        Divider(
            modifier = Modifier.padding(vertical = Spacing.double),
            startIndent = 0.dp,
            thickness = Spacing.normal
        )
        Column(
            modifier = Mod.brick,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The cancellation policy above shares this bottomSheetProvider.
            PaymentSummary(
                order,
                region,
                onSummaryClicked = onSummaryClicked,
                onConfirmationItemSelected = onConfirmationItemSelected,
                onTermsCheckChanged = onTermsCheckChanged,
                belowTotalPaymentSummary = belowTotalPaymentSummary,
                uiModel = uiModel,
                bottomSheetProvider = bottomSheetProvider
            )
            // The footer is the last child of the scrolling column, so it scrolls with the summary
            // rather than staying pinned on screen.
            paymentFooter()
        }
    }
}
