/*
 * Renders the body of the current booking step. The guest step stacks the review, benefits, gift
 * recipient, guest, insurance and partnership pages in one scrolling column, with a loading
 * indicator shown until an order is present. The payment step shows only the payment page, and the
 * upgrade step shows the membership page once the loyalty model is loaded. Pages arrive as
 * composable lambdas, so this class decides only which pages appear and in what order.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.bravaren.core.ui.ShowLoading

internal class BookingStepContent(
    private val bookingReviewPage: @Composable () -> Unit,
    private val luxPlusBenefitsPage: @Composable () -> Unit,
    private val giftRecipientPage: @Composable () -> Unit,
    private val bookingGuestPage: @Composable (BookingGuestPageViewModel.FieldValidationResult?) -> Unit,
    private val bookingInsurancePage: @Composable () -> Unit,
    private val bookingPartnershipPage: @Composable () -> Unit,
    private val bookingPaymentPage: @Composable () -> Unit,
    private val bookingMembershipUpgradePage: @Composable () -> Unit,
    private val order: State<Order?>,
    private val loyaltyBookingUiModel: State<LoyaltyBookingUiModel?>,
    private val viewModel: BookingViewModel<*, *>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, step: BookingStep) {
        // The when has no else branch, so a step that matches none of these cases renders nothing.
        when {
            step is BookingStep.EnterGuests -> {
                // Reading order.value during composition subscribes to the State, so the column
                // replaces the loading indicator once an order arrives.
                order.value?.let {
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        bookingReviewPage.invoke()
                        luxPlusBenefitsPage.invoke()
                        giftRecipientPage.invoke()
                        // The guest page receives the view model's invalidGuestField, which may be
                        // null.
                        bookingGuestPage.invoke(viewModel.invalidGuestField)
                        bookingInsurancePage.invoke()
                        bookingPartnershipPage.invoke()
                    }
                } ?: ShowLoading()
            }
            step is BookingStep.Pay -> bookingPaymentPage.invoke()
            step is BookingStep.LuxPlusUpgrade -> {
                // Unlike the guest step, this step draws nothing, not even a loading indicator,
                // while loyaltyBookingUiModel is null.
                loyaltyBookingUiModel.value?.let {
                    bookingMembershipUpgradePage.invoke()
                }
            }
        }
    }
}
