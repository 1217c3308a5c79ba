package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.ui.CardButton
import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted

/**
 * Unlike Google Pay and PayPal, Atome takes no condition copy, so its card never shows a
 * description.
 */
@Composable
private fun AtomePaymentMethod(viewModel: PaymentListViewModel) {
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    // paymentDetails is null until data arrives, so no method shows as selected.
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod

    val isSelected = defaultPaymentMethod is DefaultPaymentMethod.AtomePaymentMethod

    Box(
        modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            selected = isSelected,
            label = stringResource(R.string.payment_method_atome),
            icon = R.drawable.ic_atome,
            onClick = viewModel::onAtomeClicked
        )
    }
}

@Composable
private fun GooglePayPaymentMethod(
    viewModel: PaymentListViewModel,
    paymentConditionCopy: PaymentMethodCondition.Copy?
) {
    val isGooglePayReady by viewModel.isGooglePayReady.collectWhenStarted()
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod
    // Google Pay is left out entirely, not just disabled, until the view model reports it ready.
    // It appears as soon as that flag turns true.
    if (isGooglePayReady) {
        // The highlight follows the saved default payment method, not the last click. A click only
        // shows as selected once paymentDetails reflects the new default.
        val isSelected = defaultPaymentMethod is DefaultPaymentMethod.GooglePaymentMethod
        Box(
            modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
            contentAlignment = Alignment.TopStart
        ) {
            CardButton(
                modifier = Mod.block,
                selected = isSelected,
                label = stringResource(R.string.google_pay),
                icon = R.drawable.ic_method_google_pay,
                description = paymentConditionCopy?.description,
                descriptionColor = Lux.colors.secondaryContent,
                onClick = viewModel::onGooglePayClicked
            )
        }
    }
}

@Composable
private fun PayPalPaymentMethod(
    viewModel: PaymentListViewModel,
    paymentConditionCopy: PaymentMethodCondition.Copy?
) {
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod
    // A method of any other type, or no default at all, leaves PayPal unselected.
    val isSelected = defaultPaymentMethod is DefaultPaymentMethod.PayPalPaymentMethod
    Box(
        modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            selected = isSelected,
            label = stringResource(R.string.payment_method_paypal),
            icon = R.drawable.ic_method_paypal,
            description = paymentConditionCopy?.description,
            descriptionColor = Lux.colors.secondaryContent,
            onClick = viewModel::onPayPalClicked
        )
    }
}
