/*
 * Builds the booking flow for a regular order by plugging page-specific composables into the
 * shared BookingScreen. The view model exposes order, metadata, bedding request, UI model and
 * loyalty UI model as observable state; each page reads these values and sends user actions back
 * through view model methods. A single PayButtonListener is created here and handed to the shared
 * screen, the guest page, the payment page and the footer. BookingScreen asks for dialog content
 * through bookingModals, and RegularBookingDialogs turns that content into the extra-surcharge or
 * bedding-request sheet.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import com.bravaren.android.jupiter.base.ui.booking.BookingExtraGuestSurcharge
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingDialogContent
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingScreen
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentFooter
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetBeddingRequest
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetExtraSurcharge
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPage
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyBookingView
import com.bravaren.android.jupiter.offer.feature.booking.common.review.LuxPlusBenefitsPage
import com.bravaren.android.jupiter.offer.feature.booking.regular.review.RegularBookingReviewEscape
import com.bravaren.android.jupiter.offer.feature.partnership.BookingPartnershipView
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentPage
import com.bravaren.android.jupiter.offer.feature.payment.PaymentDeposit
import com.bravaren.core.domain.model.order.BeddingRequest
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.insurance.InsuranceView
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Hosts all page slots for a regular booking. The view model is resolved through Koin with the
 * navigation params, unless a caller passes one in.
 */
@Composable
fun RegularBookingScreen(
    params: NavigationDestination.BookNowRegular.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: RegularBookingViewModel = koinViewModel { parametersOf(params) },
) {
    // remember keeps one PayButtonListener across recompositions, so every page and the footer
    // share the same instance instead of each recomposition creating a new one.
    val payButtonListener = remember { PayButtonListener() }
    val order by model.order.collectWhenStarted()
    // beddingRequest comes from LiveData through observeAsState, so it stays null until the model
    // posts a value. A null is passed on to the dialogs, which then fall back to the order's first
    // bedding request.
    val beddingRequest by model.beddingRequest.observeAsState()
    val metadata by model.metadata.collectWhenStarted()
    // bookingUiModel is read without null checks by the guest and payment pages. loyaltyUiModel is
    // nullable, and the membership upgrade page draws nothing while it is null.
    val bookingUiModel by model.uiModel.collectWhenStarted()
    val loyaltyUiModel by model.loyaltyUiModel.collectWhenStarted()
    BookingScreen(
        bottomSheetProvider = bottomSheetProvider,
        payButtonListener = payButtonListener,
        viewModel = model,
        bookingModals = { dialogContent ->
            val currentOrder = order
            val currentMetadata = metadata
            // Dialogs are only shown once both the order and its metadata are loaded
            if (currentOrder != null && currentMetadata != null) {
                // The local copies exist because delegated state properties cannot be smart-cast.
                // Passing the locals gives the dialogs a non-null RegularOrder that cannot change
                // during this call.
                RegularBookingDialogs(dialogContent, model, currentOrder, beddingRequest)
            }
        },
        bookingReviewPage = {
            RegularBookingReviewEscape(model, bottomSheetProvider)
        },
        luxPlusBenefitsPage = {
            LuxPlusBenefitsPage(model, bottomSheetProvider)
        },
        giftRecipientPage = {},
        bookingGuestPage = { validateInput ->
            BookingGuestPage(
                isPanValidationRequired = bookingUiModel.isPanValidationRequired,
                isEmailRequired = bookingUiModel.isPrimaryGuestEmailRequired,
                isMiddleNameRequired = bookingUiModel.isPrimaryGuestMiddleNameRequired,
                title = bookingUiModel.primaryGuestTitle,
                description = bookingUiModel.primaryGuestDescription,
                isTravellerDetailsEditable = bookingUiModel.canEditTravellerDetails,
                payButtonListener = payButtonListener,
                fieldValidationResult = validateInput,
                onValidationResultChanged = { isValid, primaryGuest ->
                    model.onValidationResultChanged(isValid, primaryGuest)
                },
                presentDialogContent = { dialogContent ->
                    model.presentDialogContent(dialogContent)
                },
            )
        },
        bookingInsurancePage = {
            InsuranceView(model.insuranceVM)
        },
        bookingPaymentPage = {
            BookingPaymentPage(
                bookingViewModel = model,
                bottomSheetProvider = bottomSheetProvider,
                belowPaymentHeader = {
                    PaymentDeposit(
                        model = bookingUiModel.depositUiModel,
                        onFullPaymentSelected = model::onFullPaymentSelected,
                        onDepositPaymentSelected = model::onDepositPaymentSelected,
                        bottomSheetProvider = bottomSheetProvider,
                    )
                },
                belowTotalPaymentSummary = {
                    when (order?.item?.extraGuestSurchargePolicy) {
                        // With no extra-guest surcharge policy, nothing is added below the payment
                        // total. Any non-null policy shows the surcharge entry, and its click goes
                        // to onExtraGuestSurchargeClicked.
                        null -> {}
                        else -> {
                            BookingExtraGuestSurcharge(
                                model::onExtraGuestSurchargeClicked
                            )
                        }
                    }
                },
                paymentFooter = {
                    PaymentFooter(model, payButtonListener)
                },
                payButtonListener = payButtonListener,
            )
        },
        bookingPartnershipPage = {
            BookingPartnershipView(model, bottomSheetProvider)
        },
        bookingMembershipUpgradePage = {
            loyaltyUiModel?.let { loyaltyUiModel ->
                LoyaltyBookingView(
                    uiModel = loyaltyUiModel,
                    bottomSheetProvider = bottomSheetProvider,
                    modifier = Mod.hat,
                )
            }
        },
    )
}

/**
 * Turns the requested dialog content into a sheet built from the loaded order and the current
 * bedding request. Both sheets close through the same onCloseDialogClicked callback.
 */
@Composable
private fun RegularBookingDialogs(
    content: BookingDialogContent,
    model: RegularBookingViewModel,
    order: RegularOrder,
    request: BeddingRequest?,
) {
    // Only EXTRA_SURCHARGE and BEDDING_REQUEST are drawn here. Any other BookingDialogContent
    // value renders nothing from this function.
    when (content) {
        BookingDialogContent.EXTRA_SURCHARGE -> {
            // The policy is asserted non-null. On the payment page, the entry that triggers the
            // surcharge click is only rendered when this same field is non-null.
            val extraGuestSurchargePolicy =
                order.item.extraGuestSurchargePolicy!!
            SheetExtraSurcharge(
                extraGuestSurchargePolicy = extraGuestSurchargePolicy,
                onCloseClicked = model::onCloseDialogClicked,
            )
        }

        BookingDialogContent.BEDDING_REQUEST -> {
            // The full list of options is asserted non-null and passed to the sheet as the choices
            // to show.
            val beddingRequests = order.item.beddingRequests!!
            // A model value takes precedence over the default. For example, if the model holds no
            // request and the order offers [A, B], the sheet preselects A. Once the model's
            // beddingRequest holds B, B is preselected instead.
            val selectedBeddingRequest = request ?: order.item.beddingRequests?.first()

            // A selection is reported to the view model through onBeddingRequestSelected. This
            // sheet does not keep its own choice; the preselected value always comes from the
            // request or fallback computed above.
            SheetBeddingRequest(
                beddingRequests = beddingRequests,
                request = selectedBeddingRequest,
                onCloseClicked = model::onCloseDialogClicked,
                onBeddingRequestSelected = model::onBeddingRequestSelected,

                )
        }

        else -> {}
    }
}
