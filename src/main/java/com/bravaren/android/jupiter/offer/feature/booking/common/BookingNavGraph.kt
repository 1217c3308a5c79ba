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
            // The argument arrives URI-encoded inside the route, so it is decoded before parsing.
            // T::class.java drops type parameters, so T must be a plain class. A JSON null literal
            // yields null.
            moshi.adapter(T::class.java).fromJson(Uri.decode(encoded))
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e, "Failed to parse nav model")
            // Rethrowing makes a malformed argument crash here instead of composing a screen with
            // missing data.
            throw e
        }
    }

/**
 * Registers the booking modals and pages. Every destination reads its input from the JSON
 * "nav_model" argument and returns through luxNavController.
 */
fun NavGraphBuilder.commonBookingNavGraph(
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    composeModal(NavigationDestination.BridgePay.Enter) {
        // The non-null assertion makes nav_model required, and a missing argument throws.
        val param = it.getNavModel<NavigationDestination.BridgePay.Param>(moshi)!!
        Surface(modifier = Modifier.fillMaxSize()) {
            BridgePayPage(param.orderId, param.bridgePayCashier, bottomSheetProvider)
        }
    }

    composeModal(NavigationDestination.BookingPersonalMessage.Enter) {
        SheetPersonalMessage(
            message = it.getNavModel<String>(moshi).orEmpty(),
            onDismiss = { luxNavController.navigateBack(NavigationDestination.BookingPersonalMessage.Result(null)) },
            onApplyMessage = { message -> luxNavController.navigateBack(NavigationDestination.BookingPersonalMessage.Result(message)) }
        )
    }

    composeModal(NavigationDestination.BookingSpecialRequest.Enter) {
        SheetSpecialRequest(
            request = it.getNavModel<String>(moshi).orEmpty(),
            onDismiss = { luxNavController.navigateBack(NavigationDestination.BookingSpecialRequest.Result(null)) },
            onApplyRequest = { request ->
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
        val metadataRepository = get<MetadataRepository>()
        val userProfileRepository = get<UserProfileRepository>()
        val userProfile by userProfileRepository.getUserProfile().collectWhenStarted()
        val metadata by metadataRepository.getMetadata().collectWhenStarted()
        SheetSummary(
            paymentSummary = navModel.paymentSummary,
            extraGuestSurchargePolicy = navModel.extraGuestSurchargePolicy,
            currency = metadata?.currentRegion?.currency!!,
            onDismiss = { luxNavController.navigateBack() },
            showBNBLPriceSummary = navModel.showBNBL,
            showRoomDescription = navModel.showRoomDescription,
            offerType = navModel.offerType,
            uiModel = navModel.uiModel,
            bottomSheetProvider = bottomSheetProvider,
            withLuxPlus = userProfile.isLuxPlusMember(),
        )
    }
    composeModal(NavigationDestination.BookingPaymentVerification.Enter) { backstackEntry ->
        val navModel = backstackEntry.getNavModel<NavigationDestination.BookingPaymentVerification.Param>(moshi)!!
        PaymentVerificationPage(navModel)
    }
    composeModal(NavigationDestination.PaymentSuccess) { backstackEntry ->
        val navModel = backstackEntry.getNavModel<String>(moshi)!!
        PaymentSuccessPage(bookingId = navModel)
    }
    composeModal(destination = NavigationDestination.CvvConfirm.Enter) {
        CvvConfirmInputBottomSheet()
    }
    composePage(NavigationDestination.LoyaltyFlights.Enter) {
        LoyaltyBookingPage(
            navModel = it.getNavModel<NavigationDestination.LoyaltyFlights.Param>(moshi)!!,
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    composePage(
        destination = NavigationDestination.LoyaltyFlights.Auth,
    ) {
        Surface(modifier = Modifier.fillMaxSize()) {
            AuthFlowNavController(
                extraContext = mapOf(AnalyticsParam.AUTH_TRIGGER to "book_offer"),
                trackPageContext = listOf(
                    SnowplowContextBuilder.page(SnowplowPage.Type.Checkout),
                ),
                onSignupSuccess = luxNavController::navigateBack,
                onSignInSuccess = luxNavController::navigateBack,
                showSkipButton = false,
                isFullScreen = true,
                header = {},
            )
        }

    }
}

fun NavGraphBuilder.partnershipNavGraph(
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    composeModal(NavigationDestination.Partnership.Enter) {
        PartnershipAccountPage(
            navModel = it.getNavModel<NavigationDestination.PartnershipParam>(moshi) ?: return@composeModal
        )
    }
    composeModal(NavigationDestination.Velocity.Login){
        val navModel = it.getNavModel<NavigationDestination.Velocity.NavParam>(moshi)
        // Without a config the modal stays blank and the user has to go back.
        navModel?.config?.let { config ->
            val redirectUrl = "${stringResource(R.string.jup_deeplink_scheme)}%3A//velocity-oauth"
            WebViewBrowser(
                url = config.oauthHost+"?response_type=code&client_id=${config.oauthClientId}&redirect_uri=$redirectUrl",
                browserMode = BrowserMode.WITHOUT_REFRESH_BUTTON,
                goBack = luxNavController::navigateBack,
                bottomSheetProvider = bottomSheetProvider
            )
        }

    }
    composeModal(NavigationDestination.Velocity.PointSelection){
        VelocityPointSelectionScreen(
            navModel = it.getNavModel<NavigationDestination.Velocity.PointSelectionNavParam>(moshi)!!
        )
    }
}
