/*
 * Registers the navigation destinations for booking a regular offer: the booking screen, an
 * authentication step and a promo code modal. Each destination rebuilds its parameter object from
 * the "nav_model" argument, which holds URI-encoded JSON, using Moshi. The authentication step
 * re-encodes the same parameter into the EnterAuth destination's bundle before navigating, so the
 * booking screen can decode it again. The promo code modal returns its outcome to the previous
 * destination through navigateBack with a Result value.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular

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
import com.bravaren.android.jupiter.offer.feature.payment.PromoCodeViewModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import timber.log.Timber

/**
 * The moshi argument decodes incoming arguments, while the authentication step encodes its
 * outgoing argument with luxNavController.moshi.
 */
fun NavGraphBuilder.regularBookingGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController,
    moshi: Moshi
) {
    // The parameter is required here: a missing argument or a null result from fromJson fails at
    // the !! below.
    composePage(NavigationDestination.BookNowRegular.Enter) {
        val info: NavigationDestination.BookNowRegular.Param =
            it.arguments?.getString("nav_model")?.let { nullable ->
                try {
                    // Uri.decode reverses the Uri.encode applied when the argument is written, as
                    // in the authentication step below.
                    moshi.adapter(NavigationDestination.BookNowRegular.Param::class.java)
                        .fromJson(Uri.decode(nullable))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // The exception is rethrown after logging, so the screen never composes with a
                    // half-parsed parameter.
                    throw e
                }
            }!!

        RegularBookingScreen(info, bottomSheetProvider)
    }
    composePage(NavigationDestination.BookNowRegular.Auth) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Unlike the booking screen, a missing argument is tolerated here and leaves info
            // null.
            val info: NavigationDestination.BookNowRegular.Param? =
                it.arguments?.getString("nav_model")?.let { nullable ->
                    try {
                        moshi.adapter(NavigationDestination.BookNowRegular.Param::class.java)
                            .fromJson(Uri.decode(nullable))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }

            val offerHolder = get<OfferHolder>()
            // The offer is looked up by the id carried in the parameter and supplies the analytics
            // and Snowplow values below.
            val offer = offerHolder.get(info?.offerId ?: "")
            // The Snowplow list starts with a checkout page context for this offer, followed by
            // any contexts carried in the parameter.
            AuthFlowNavController(
                analyticsParams = mapOf(
                    AnalyticsParam.AUTH_TRIGGER to "book_offer",
                    AnalyticsParam.OFFER_ID to offer.id,
                    AnalyticsParam.OFFER_CATEGORY to offer.type.toAnalytics()
                ),
                snowplowContexts = listOf(
                    SnowplowContextBuilder.page(
                        SnowplowPage.Type.Checkout,
                        offer.snowplowPageCategory()
                    )
                ) + (info?.snowplowContexts ?: emptyList()),
                continueAction = {
                    NavigationDestination.BookNowRegular.EnterAuth.apply {
                        // The destination's bundle is changed in place, so the old value is
                        // removed first; when info is null, no earlier "nav_model" stays behind.
                        bundle.remove("nav_model")
                        info?.let {
                            bundle.putString(
                                "nav_model",
                                Uri.encode(
                                    luxNavController.moshi
                                        .adapter(NavigationDestination.BookNowRegular.Param::class.java)
                                        .toJson(it)
                                )
                            )
                        }
                    }.also {
                        // Navigates with the same destination whose bundle was just rewritten.
                        luxNavController.navigate(it)
                    }
                },
                backAction = {
                    luxNavController.navigateBack()
                },
                showToolBar = true,
                landingHeaderComposable = {}
            )
        }
    }

    // This modal's parameter wraps the booking parameter together with the order price shown on
    // the page.
    composeModal(NavigationDestination.BookNowRegular.PromoCode.Enter) {
        val info: NavigationDestination.BookNowRegular.PromoCode.Param =
            it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi.adapter(NavigationDestination.BookNowRegular.PromoCode.Param::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!
        val bookNowParam = info.bookNowParam
        // Koin supplies the concrete regular-order view model, which PromoCodePage uses through
        // the generic PromoCodeViewModel type.
        val viewModel: PromoCodeViewModel<RegularOrder, NavigationDestination.BookNowRegular.Param> = getViewModel<RegularPromoCodeViewModel>()
        PromoCodePage(
            param = bookNowParam,
            orderPrice = info.price,
            viewModel = viewModel,
            onCloseClicked = {
                luxNavController.navigateBack(NavigationDestination.BookNowBNBL.PromoCode.Result(null))
            },
            onPromoCodeValidated = {
                luxNavController.navigateBack(
                    NavigationDestination.BookNowRegular.PromoCode.Result(it.paymentSummary.promo?.code)
                )
            }
        )
    }
}
