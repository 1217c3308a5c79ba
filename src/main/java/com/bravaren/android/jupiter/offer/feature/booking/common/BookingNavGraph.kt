/*
 * Registers booking and partnership screens on a Compose navigation graph. Each screen reads its
 * input from a URI-encoded JSON string argument called "nav_model" on its back stack entry,
 * decoded with the shared Moshi instance. Both builder functions take the LuxNavController, which
 * screens use to pop themselves and sometimes hand a Result value back to the caller. They also
 * pass a bottom sheet callback through to screens that show sheets. Several destinations
 * force-unwrap the decoded model, so opening them without a valid argument throws during
 * composition, while the partnership and Velocity login screens render nothing instead.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyBookingPage
import com.bravaren.android.jupiter.offer.feature.booking.common.summary.SheetSummary
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipAccountPage
import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointSelectionScreen
import com.bravaren.android.jupiter.offer.feature.payment.PaymentSuccessPage
import com.bravaren.android.jupiter.offer.feature.payment.PaymentVerificationPage
import com.bravaren.android.jupiter.offer.feature.payment.BridgePayPage
import com.bravaren.android.jupiter.webview.BrowserMode
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.utils.collectWhenStarted
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import timber.log.Timber

// Decodes the JSON "nav_model" argument of this back stack entry, rethrowing parse failures.
private inline fun <reified T> NavBackStackEntry.getNavModel(moshi: Moshi): T? =
    arguments?.getString("nav_model")?.let { encoded ->
        try {
            // Uri.decode undoes the percent-encoding of the route argument before parsing. The
            // reified T resolves to its raw class, so any generic type arguments of T are not
            // passed to the adapter.
            moshi.adapter(T::class.java).fromJson(Uri.decode(encoded))
        } catch (e: Exception) {
            // Logs the failure to both stderr and Timber, then rethrows. A malformed argument
            // therefore fails the composition instead of showing a screen with partial data.
            e.printStackTrace()
            Timber.e(e, "Failed to parse nav model")
            throw e
        }
    }

/**
 * Adds the checkout-related modals and pages: the payment cashier, the message and request
 * editors, the price summary, payment verification and success, CVV confirmation, and the loyalty
 * flights flow with its sign-in step.
 */
fun NavGraphBuilder.commonBookingNavGraph(
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    composeModal(NavigationDestination.BridgePay.Enter) {
        // The !! means a missing nav_model argument throws a NullPointerException here.
        val param = it.getNavModel<NavigationDestination.BridgePay.Param>(moshi)!!
        Surface(modifier = Modifier.fillMaxSize()) {
            BridgePayPage(param.orderId, param.bridgePayCashier, bottomSheetProvider)
        }
    }

    // A missing argument opens the editor empty. Closing returns Result(null), while saving
    // returns the edited text, so the caller can tell a cancel from an empty save.
    composeModal(NavigationDestination.BookingPersonalMessage.Enter) {
        SheetPersonalMessage(
            text = it.getNavModel<String>(moshi).orEmpty(),
            onCloseClicked = { luxNavController.navigateBack(NavigationDestination.BookingPersonalMessage.Result(null)) },
            onSaveClicked = { message -> luxNavController.navigateBack(NavigationDestination.BookingPersonalMessage.Result(message)) }
        )
    }

    // Follows the same result contract as the personal message sheet: Result(null) on close and
    // the entered text on save.
    composeModal(NavigationDestination.BookingSpecialRequest.Enter) {
        SheetSpecialRequest(
            text = it.getNavModel<String>(moshi).orEmpty(),
            onCloseClicked = { luxNavController.navigateBack(NavigationDestination.BookingSpecialRequest.Result(null)) },
            onSaveClicked = { request ->
                luxNavController.navigateBack(
                    NavigationDestination.BookingSpecialRequest.Result(
                        request
                    )
                )
            }
        )
    }

    composeModal(NavigationDestination.BookingSummary.Enter) { backStackEntry ->
        val navModel = backStackEntry.getNavModel<BookingSummaryParam>(moshi)!!
        // Both repositories are resolved from Koin inside the composable, and their flows are
        // collected as state so the sheet recomposes when the profile or metadata changes.
        val metadataRepository = get<MetadataRepository>()
        val userProfileRepository = get<UserProfileRepository>()
        val userProfile by userProfileRepository.userProfile.collectWhenStarted()
        val metadata by metadataRepository.metadata.collectWhenStarted()
        SheetSummary(
            paymentSummary = navModel.paymentSummary,
            extraGuestSurchargePolicy = navModel.extraGuestSurchargePolicy,
            currency = metadata?.currentRegion?.currency!!,
            onCloseClicked = { luxNavController.navigateBack() },
            showBNBL = navModel.showBNBL,
            showRoomDescription = navModel.showRoomDescription,
            offerType = navModel.offerType,
            uiModel = navModel.uiModel,
            bottomSheetProvider = bottomSheetProvider,
            isLuxPlusMember = userProfile.isLuxPlusMember(),
        )
    }
    composeModal(NavigationDestination.BookingPaymentVerification.Enter) { backstackEntry ->
        val navModel = backstackEntry.getNavModel<NavigationDestination.BookingPaymentVerification.Param>(moshi)!!
        PaymentVerificationPage(navModel)
    }
    // The argument is a JSON string, which the success page uses as its URL.
    composeModal(NavigationDestination.PaymentSuccess) { backstackEntry ->
        val navModel = backstackEntry.getNavModel<String>(moshi)!!
        PaymentSuccessPage(url = navModel)
    }
    composeModal(destination = NavigationDestination.CvvConfirm.Enter) {
        // Passes both the composable's receiver scope and the back stack entry on to the shared
        // lambda.
        bookingNavGraphCvvConfirmLambda(this, it)
    }
    composePage(NavigationDestination.LoyaltyFlights.Enter) {
        LoyaltyBookingPage(
            navModel = it.getNavModel<NavigationDestination.LoyaltyFlights.Param>(moshi)!!,
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    // Sign-in wrapper for loyalty bookings, tagged with the book_offer auth trigger and a checkout
    // page context for analytics. Both continuing and closing pop back to the previous screen.
    composePage(
        destination = NavigationDestination.LoyaltyFlights.Auth,
    ) {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Signing in or up goes back to the booking; no guest login here.
            AuthFlowNavController(
                analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "book_offer"),
                snowplowContexts = listOf(
                    SnowplowContextBuilder.page(SnowplowPage.Type.Checkout),
                ),
                continueAction = { luxNavController.navigateBack() },
                closeAction = { luxNavController.navigateBack() },
                allowGuestLogin = false,
            )
        }

    }
}

/**
 * Adds the partnership account modal and the two Velocity modals, login and point selection.
 */
fun NavGraphBuilder.partnershipNavGraph(
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    composeModal(NavigationDestination.Partnership.Enter) {
        PartnershipAccountPage(
            navParam = it.getNavModel<NavigationDestination.PartnershipParam>(moshi) ?: return@composeModal
        )
    }
    composeModal(NavigationDestination.Velocity.Login){
        val navModel = it.getNavModel<NavigationDestination.Velocity.NavParam>(moshi)
        // Nothing is drawn when the parameter or its config is missing.
        navModel?.config?.let { config ->
            val redirectUrl = "${stringResource(R.string.jup_deeplink_scheme)}%3A//velocity-oauth"
            WebViewBrowser(
                url = config.oauthHost+"?response_type=code&client_id=${config.oauthClientId}&redirect_uri=$redirectUrl",
                mode = BrowserMode.WITHOUT_REFRESH_BUTTON,
                onBack = { luxNavController.navigateBack() },
                bottomSheetProvider = bottomSheetProvider
            )
        }

    }
    composeModal(NavigationDestination.Velocity.PointSelection){
        VelocityPointSelectionScreen(
            navParam = it.getNavModel<NavigationDestination.Velocity.PointSelectionNavParam>(moshi)!!
        )
    }
}
