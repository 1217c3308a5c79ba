/*
 * Registers the buy-now-book-later and book-now booking destinations on a navigation graph
 * builder: two booking pages, an auth page, a promo-code modal and a package-selection modal. Each
 * destination reads a URI-encoded JSON "nav_model" argument from its back-stack entry and decodes
 * it with Moshi into its parameter type before building its screen. Parse failures are logged and
 * rethrown, so a malformed argument fails the composition instead of showing a screen with missing
 * data. Results leave through the nav controller: the promo modal returns a code via navigateBack,
 * and the auth page forwards its parameter to the post-auth destination.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.offer.feature.payment.PromoCodePage
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import timber.log.Timber

/**
 * Screens get the bottom sheet callback, navigation goes through luxNavController, and moshi
 * decodes every "nav_model" argument read here.
 */
@Suppress("ktlint:standard:function-naming")
fun NavGraphBuilder.buyNowBookLaterGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController,
    moshi: Moshi,
) {
    composePage(NavigationDestination.BuyNowBookLater.EnterBnBl) {
        // The argument is passed through Uri.decode before parsing; the trailing !! turns a
        // missing argument or a JSON null into a NullPointerException, so this page requires the
        // argument.
        val param =
            it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi
                        .adapter(NavigationDestination.BuyNowBookLater.Param.BnBl::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    timber.log.Timber.e(e, "Failed to parse nav model")
                    // The exception is both printed and sent to Timber, then rethrown so the
                    // caller still sees the failure.
                    throw e
                }
            }!!

        BNBLDurationScreen(param, bottomSheetProvider)
    }

    // This page decodes the same BookNowBNBL.Param type as the auth destination below, so one
    // encoded JSON fits either.
    composePage(NavigationDestination.BookNowBNBL.Enter) {
        val param =
            it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi
                        .adapter(NavigationDestination.BookNowBNBL.Param::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    timber.log.Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!

        BNBLBookingScreen(param, bottomSheetProvider)
    }

    composePage(NavigationDestination.BookNowBNBL.Auth) {
        // Unlike the other destinations there is no !! here, so param may be null and the code
        // below has to handle that.
        val param =
            it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi
                        .adapter(NavigationDestination.BookNowBNBL.Param::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    timber.log.Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }

        Surface(Modifier.Companion.fillMaxSize()) {
            // The offer holder is resolved from Koin inside the composition.
            val offerHolder: OfferHolder = get()
            // A null param falls back to an empty offer id through orEmpty; the returned offer
            // supplies the analytics id, category and Snowplow page category.
            val offer = offerHolder.get(param?.offerId.orEmpty())
            AuthFlowNavController(
                analyticsParams =
                    mapOf(
                        AnalyticsParam.AUTH_TRIGGER to "book_offer",
                        AnalyticsParam.OFFER_ID to offer.id,
                        AnalyticsParam.OFFER_CATEGORY to offer.type.toAnalytics(),
                    ),
                snowplowContexts = listOf(SnowplowContextBuilder.page(SnowplowPage.Type.Checkout, offer.snowplowPageCategory())),
                continueAction = {
                    // Pass the booking param on to the post-auth destination as encoded JSON
                    val destination: NavigationDestination = NavigationDestination.BookNowBNBL.EnterAuth
                    destination.bundle.remove("nav_model")
                    if (param != null) {
                        // The bundle is edited in place, so the remove above keeps an earlier
                        // nav_model from surviving when param is null; otherwise the param is
                        // re-encoded with luxNavController's Moshi and Uri.encode, matching how
                        // these pages decode it.
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.BookNowBNBL.Param::class.java)
                                    .toJson(param),
                            ),
                        )
                    }
                    luxNavController.navigate(destination)
                },
                backAction = {
                    luxNavController.navigateBack()
                },
                showToolBar = true,
                landingHeaderComposable = {},
            )
        }
    }

    composeModal(NavigationDestination.BookNowBNBL.PromoCode.Enter) {
        // This modal's param carries both the book-now param and the order price passed to the
        // promo page.
        val param = it.arguments?.getString("nav_model")?.let { json ->
            try {
                moshi.adapter(NavigationDestination.BookNowBNBL.PromoCode.Param::class.java).fromJson(Uri.decode(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }!!
        // Closing returns a Result with a null code; a validated promo returns the code from the
        // payment summary's promo, which is null when that promo is absent.
        PromoCodePage(
            param = param.bookNowParam,
            orderPrice = param.price,
            viewModel = koinViewModel<BNBLPromoCodeViewModel>(),
            onCloseClicked = { luxNavController.navigateBack(NavigationDestination.BookNowBNBL.PromoCode.Result(null)) },
            onPromoCodeValidated = {
                luxNavController.navigateBack(NavigationDestination.BookNowBNBL.PromoCode.Result(it.paymentSummary.promo?.code))
            },
        )
    }

    composeModal(NavigationDestination.BuyNowBookLater.SelectPackage) {
        // Here "nav_model" holds a JSON string, decoded to a plain String that becomes a Koin
        // scope id.
        val param: String =
            it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi.adapter(String::class.java).fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    timber.log.Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!

        // getOrCreateScope is keyed by that string, so destinations opened with the same id share
        // one Koin scope and any scoped definitions resolved from it.
        BNBLSelectPackageView(
            GlobalContext.get().getOrCreateScope<String>(param).get<BNBLSelectPackageViewModel>(),
            bottomSheetProvider,
        )
    }
}
