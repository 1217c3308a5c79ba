package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import timber.log.Timber

// Lays out the payment options: the deposit note, the credits section, the card and wallet methods,
// and the promo and gift card buttons.
@Composable
private fun PaymentMethods(
    order: Order,
    paymentDetails: Resource<PaymentDetails, String>,
    newCreditCardButton: UIButton<Unit>,
    addPromoCodeButton: UIButton<Unit>?,
    removePromoCodeButton: UIButton<Unit>?,
    addGiftCardButton: UIButton<Unit>?,
    removeGiftCardButton: UIButton<Unit>?,
    onCreditApplyClicked: () -> Unit,
    onCreditRemoveClicked: () -> Unit,
    paymentListViewModel: PaymentListViewModel = koinViewModel(),
    koinProperties: KoinProperties = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
    uiModel: BookingUiModel,
    velocityUiModel: VelocityUiModel,
    payButtonListener: PayButtonListener
) {
    // order.supportedPaymentMethods wins whenever it is non-null; only otherwise are the config
    // conditions filtered. A condition with limit 5000 is dropped when dueNow is 6000, and kept at
    // exactly 5000. The deposit filter applies only when fullPaymentSelected is false; a null
    // depositUiModel keeps every method. The result is null when neither source yields a list, and
    // mutable so the steps below can narrow it.
    val paymentMethods = (order.supportedPaymentMethods ?: paymentDetails.data?.paymentConfig?.paymentMethodConditions?.filter { paymentMethodCondition ->
        paymentMethodCondition.limit == null || order.paymentSummary.dueNow <= paymentMethodCondition.limit!!
    }?.filter { paymentMethodCondition ->
        if (uiModel.depositUiModel?.fullPaymentSelected == false) {
            paymentMethodCondition.acceptsDeposit
        } else {
            true
        }
    }?.map { paymentMethodCondition -> paymentMethodCondition.name })?.toMutableList()

    // With Velocity applied, keep only the methods Velocity lists as combinable. This narrows
    // supportedPaymentMethods too. If there is no Velocity condition, or its allowed list is null,
    // nothing is removed.
    if (velocityUiModel is VelocityUiModel.AppliedState) {
        paymentDetails.data?.paymentConfig?.paymentMethodConditions?.firstOrNull { condition ->
            condition.name == PaymentMethod.Velocity
        }?.allowedOtherPaymentMethods?.let { allowedOtherPaymentMethods ->
            paymentMethods?.retainAll(allowedOtherPaymentMethods)
        }
    }

    // In production, drop the filtered-out payment methods.
    if (koinProperties.isProductionEnvironment && paymentMethods != null) {
        paymentMethods.removeAll(paymentMethodsFilter)
    }
    // This note depends on the order having deposit details, not on whether deposit or full
    // payment is selected.
    if (order.paymentSummary.depositDetails != null) {
        Text(
            text = stringResource(id = R.string.deposit_payment_method),
            modifier = Mod.slab,
            style = LuxStyle.bodyMedium
        )
    }

    Row(
        modifier = Modifier.padding(bottom = Spacing.double),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative; the text beside it carries the meaning for accessibility.
        Icon(painter = painterResource(id = R.drawable.ic_shield), contentDescription = null)
        HorizontalSpacer(11.dp)
        Text(
            text = stringResource(id = R.string.secure_payments),
            style = LuxStyle.subscript
        )
    }

    uiModel.creditsUiModel?.let { creditsUiModel ->
        if (!creditsUiModel.creditsApplied) {
            CreditsAvailableView(
                Mod.slab, creditsUiModel.creditsBalanceAmount, onCreditApplyClicked
            )
        } else {
            CreditsAppliedView(
                Mod.slab,
                creditsUiModel.appliedCreditsAmount,
                creditsUiModel.creditsBalanceAmount,
                onCreditRemoveClicked
            )
        }

        // The remaining-amount line sits inside the credits block, so it never shows when
        // creditsUiModel is null.
        if (uiModel.showPayRemaining) {
            Spacer(Mod.stick)
            Text(
                stringResource(R.string.pay_remaining_format, uiModel.leftToPayAmount),
                modifier = Mod.slab,
                style = LuxStyle.body2Medium
            )
        }
    }

    // Only the card and wallet methods are hidden. Credits, Velocity and the promo and gift card
    // controls stay visible.
    AnimatedVisibility(visible = uiModel.showCardPaymentMethods) {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Google Pay is drawn before saved cards and the add-card view, so it always appears
            // first when allowed.
            val googlePay = paymentMethods?.contains(PaymentMethod.GooglePay) ?: false
            if (googlePay) {
                GooglePayPaymentMethod(
                    model = paymentListViewModel,
                    copy = paymentDetails.data?.getPaymentConditionCopy(PaymentMethod.GooglePay)
                )
            }
            // Saved cards and the add-card entry appear only when Stripe survived every filter
            // above.
            if (paymentMethods?.contains(PaymentMethod.Stripe) == true) {
                PaymentCardListView(paymentListViewModel, payButtonListener)
                AddCreditCardView(
                    newCreditCardButton,
                    paymentDetails.data?.getPaymentConditionCopy(PaymentMethod.Stripe)
                )
            }

            // This shadows the outer list so Google Pay, already drawn at the top, is not handled
            // again by the loop.
            val paymentMethods = paymentMethods?.filter { it != PaymentMethod.GooglePay }
            paymentMethods?.forEach { paymentMethod ->
                when (paymentMethod) {
                    PaymentMethod.Atome -> AtomePaymentMethod(model = paymentListViewModel)
                    PaymentMethod.ShopBack -> {
                        ShopBackPaymentMethod(model = paymentListViewModel)
                    }

                    PaymentMethod.PayPal -> PayPalPaymentMethod(
                        model = paymentListViewModel, copy = paymentDetails.data?.getPaymentConditionCopy(
                            PaymentMethod.PayPal
                        )
                    )

                    else -> Timber.w("Unused payment method: $paymentMethod")
                }
            }
        }
    }
    VelocityView(velocityUiModel, Mod.slab)

    if (removePromoCodeButton != null) {
        RemovePromoCodeButton(
            removePromoCodeButton, order.paymentSummary.promo?.description
        )
    }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Spacing.double),
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // if we have a promo button, show it on the left.
        if (addPromoCodeButton != null) {
            AddPromoCodeButton(addPromoCodeButton)
        } else {
            // otherwise keep the space empty so the gift card button will be on the right.
            Spacer(modifier = Modifier.size(1.dp))
        }

        if (addGiftCardButton != null) {
            AddGiftCardButton(addGiftCardButton)
        }
    }
}
