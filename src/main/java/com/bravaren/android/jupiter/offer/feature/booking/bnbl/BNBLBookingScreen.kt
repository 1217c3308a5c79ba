/*
 * Builds the BNBL booking flow by filling the shared BookingScreen's page slots with BNBL content,
 * all backed by one view model that Koin creates from the navigation params. UI state comes from
 * two view-model streams: a main model for the guest, gift, payment and deposit pages, and a
 * loyalty model for the membership upgrade page. A single pay-button listener reaches both the
 * guest form and the gift recipient form. Each form reports its validation result back to the view
 * model through a remembered callback.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.review.BNBLBookingReviewEscape
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingDialogContent
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingScreen
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentFooter
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPage
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyBookingView
import com.bravaren.android.jupiter.offer.feature.booking.common.review.LuxPlusBenefitsPage
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftRecipientDetailsPage
import com.bravaren.android.jupiter.offer.feature.partnership.BookingPartnershipView
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentPage
import com.bravaren.android.jupiter.offer.feature.payment.PaymentDeposit
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The bottomSheetProvider is handed down to almost every page, so any page can open a bottom sheet
 * through the same host.
 */
@Composable
fun BNBLBookingScreen(
    params: NavigationDestination.BookNowBNBL.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: BNBLBookingViewModel = koinViewModel {
        // Passes the navigation param into the view model's Koin definition. This default applies
        // only when the caller does not supply a view model.
        parametersOf(params)
    },
) {
    // The remember call keeps the same listener object across recompositions. The guest page can
    // then attach its handler, and the forwarding listener still reads that handler at click time.
    val primaryPayButtonListener = remember { PayButtonListener() }
    // This is the gift recipient form's counterpart to the primary listener, kept the same way.
    val recipientPayButtonListener = remember { PayButtonListener() }
    // Forwards a pay click to both the primary guest and the gift recipient forms
    val payButtonListener = PayButtonListener {
        // The primary guest form runs first, then the recipient form. A form whose listener is
        // still null is skipped by ?.invoke.
        primaryPayButtonListener.listener?.invoke()
        // The recipient's listener stays null while no gift page is composed.
        recipientPayButtonListener.listener?.invoke()
    }

    // Reading through the delegate recomposes the slots below whenever the main model emits.
    val uiModel by viewModel.uiModel.collectWhenStarted()
    // The loyalty model is nullable, and the membership page below renders nothing while it is
    // null.
    val loyaltyUiModel by viewModel.loyaltyUiModel.collectWhenStarted()

    // The empty lambdas passed for modals, insurance and the payment summary footer render nothing
    // in those slots.
    BookingScreen(
        bottomSheetProvider,
        payButtonListener = payButtonListener,
        viewModel = viewModel,
        bookingModals = {},
        bookingReviewPage = { BNBLBookingReviewEscape(viewModel, bottomSheetProvider) },
        luxPlusBenefitsPage = { LuxPlusBenefitsPage(viewModel, bottomSheetProvider) },
        giftRecipientPage = {
            uiModel.giftingUiModel?.let {
                // This page is composed only while giftingUiModel is non-null. Its
                // remember(viewModel) callback keeps one lambda instance until the view model
                // changes, and it reuses the same onValidationResultChanged name as the guest
                // page.
                GiftRecipientDetailsPage(
                    params,
                    it,
                    recipientPayButtonListener,
                    remember(viewModel) {
                        { isValid: Boolean, orderRecipientDetails: OrderRecipientDetails ->
                            viewModel.onValidationResultChanged(isValid, orderRecipientDetails)
                        }
                    },
                    bottomSheetProvider
                )
            }
        },
        bookingGuestPage = { validationResult ->
            BookingGuestPage(
                uiModel.primaryGuestTitle,
                uiModel.primaryGuestDescription,
                primaryPayButtonListener,
                uiModel.isPrimaryGuestEmailRequired,
                uiModel.isPrimaryGuestMiddleNameRequired,
                uiModel.isPanValidationRequired,
                uiModel.canEditTravellerDetails,
                validationResult,
                remember(viewModel) {
                    { isValid: Boolean, primaryGuest: PrimaryGuest ->
                        viewModel.onValidationResultChanged(isValid, primaryGuest)
                    }
                },
                remember(viewModel) {
                    { dialogContent: BookingDialogContent ->
                        viewModel.presentDialogContent(dialogContent)
                    }
                }
            )
        },
        bookingInsurancePage = {},
        bookingPaymentPage = {
            BookingPaymentPage(
                bookingViewModel = viewModel,
                bottomSheetProvider = bottomSheetProvider,
                belowPaymentHeader = {
                    PaymentDeposit(
                        uiModel.depositUiModel,
                        remember(viewModel) { viewModel::onFullPaymentSelected },
                        remember(viewModel) { viewModel::onDepositPaymentSelected },
                        bottomSheetProvider
                    )
                },
                belowTotalPaymentSummary = {},
                paymentFooter = { PaymentFooter(viewModel, payButtonListener) },
                payButtonListener = payButtonListener,
            )
        },
        bookingPartnershipPage = {
            BookingPartnershipView(viewModel, bottomSheetProvider)
        },
        bookingMembershipUpgradePage = {
            loyaltyUiModel?.let {
                // The membership upgrade page draws the loyalty view only after the loyalty model
                // has emitted a non-null value.
                LoyaltyBookingView(it, bottomSheetProvider, modifier = Mod.hat)
            }
        }
    )
}
