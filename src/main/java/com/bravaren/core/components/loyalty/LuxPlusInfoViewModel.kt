/*
 * Drives the loyalty info modal: it exposes a UI model built once from the upsell, reports a view
 * event on creation and a tap event per button. Each tap event carries a variation label that
 * toVariation derives from the upsell type. The close, view offer and learn more handlers also
 * navigate, and view offer closes the modal before opening a web link or the offer details screen.
 * Destination arguments travel as URI-encoded JSON under the nav_model key of the destination
 * bundle.
 */
package com.bravaren.core.components.loyalty

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toItemCategory
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LuxPlusInfoViewModel(
    private val analyticsManager: AnalyticsManager,
    private val navController: LuxNavController,
    private val navModel: LuxPlusInfoNavModel,
) : ViewModel() {
    /**
     * Built once at construction: the banner shows only when no offer id was passed, and no price
     * is supplied.
     */
    private val _uiModel = MutableStateFlow(navModel.upsell.toBenefitsUiModel(showBanner = navModel.isGeneral, price = null))
    val uiModel: StateFlow<BenefitsUiModel> = _uiModel.asStateFlow()

    private var externalUrl = navModel.upsell.externalUrl

    /**
     * Sent when the view model is created. An explicit trigger wins; otherwise toTrigger derives
     * one, so LuxPlusEarlyAccess gives early_access_tag. Item id and both categories stay null
     * when the nav model lacks them.
     */
    init {
        analyticsManager.send(
            AnalyticEvent.LUX_PLUS_VIEW_MODAL,
            mapOf(
                AnalyticsParam.LUX_PLUS_MODAL_TRIGGER to (navModel.trigger ?: toTrigger(navModel)),
                AnalyticsParam.ITEM_ID to navModel.offerId,
                AnalyticsParam.ITEM_CATEGORY to navModel.offerType?.toItemCategory(),
                AnalyticsParam.ITEM_CATEGORY2 to navModel.offerType?.toItemSubCategory(),
            )
        )
    }

    /**
     * Reports the cancellation policy tap only; nothing navigates.
     */
    fun onClickCancelInfo() {
        analyticsManager.send(
            AnalyticEvent.LUX_PLUS_TAP_MODAL,
            mapOf(
                AnalyticsParam.LUX_PLUS_MODAL_VARIATION to toVariation(navModel),
                AnalyticsParam.LUX_PLUS_MODAL_BUTTON to "cancellation_policy"
            )
        )
    }

    /**
     * Same event as the cancellation tap, with button value t&c.
     */
    fun onClickTerms() {
        analyticsManager.send(
            AnalyticEvent.LUX_PLUS_TAP_MODAL,
            mapOf(
                AnalyticsParam.LUX_PLUS_MODAL_VARIATION to toVariation(navModel),
                AnalyticsParam.LUX_PLUS_MODAL_BUTTON to "t&c"
            )
        )
    }

    /**
     * Pops the modal first and waits for that transition to finish; only then is the tap event
     * sent and the next screen opened.
     */
    fun onViewOffer() {
        launch {
            with(navController) {
                navigateBack()
                waitForTransition()

                analyticsManager.send(
                    AnalyticEvent.LUX_PLUS_TAP_MODAL,
                    mapOf(
                        AnalyticsParam.LUX_PLUS_MODAL_VARIATION to toVariation(navModel),
                        AnalyticsParam.LUX_PLUS_MODAL_BUTTON to "view_offer"
                    )
                )

                // Cruise, cruise v2 and tour v2 open as a web link keyed by slug; every other
                // type, including a null offerType, opens offer details keyed by id.
                val isWebLink = navModel.offerType == HotelType.CRUISE ||
                    navModel.offerType == HotelType.CRUISE_V2 ||
                    navModel.offerType == HotelType.TOUR_V2

                if (isWebLink) {
                    val destination: NavigationDestination = NavigationDestination.WebLink.Enter
                    // A missing slug becomes an empty string instead of skipping navigation.
                    val args = NavigationDestination.WebLink.EnterNavModel(navModel.offerSlug.orEmpty())
                    // Any earlier nav_model value is dropped and replaced by the arguments as
                    // Moshi JSON, percent-encoded with Uri.encode.
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            moshi.adapter(NavigationDestination.WebLink.EnterNavModel::class.java).toJson(args)
                        )
                    )
                    navigate(destination)
                } else {
                    val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
                    // A missing id becomes an empty string, occupancy falls back through
                    // orDefault, and each check date is formatted only when present, otherwise
                    // null.
                    val args = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                        navModel.offerId.orEmpty(),
                        navModel.occupancy.orDefault(),
                        navModel.checkIn?.let { formatCosmosDateTime(it) },
                        navModel.checkOut?.let { formatCosmosDateTime(it) },
                    )
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            moshi.adapter(
                                NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java
                            ).toJson(args)
                        )
                    )
                    navigate(destination)
                }
            }
        }
    }

    /**
     * The close tap is reported before the modal is popped.
     */
    fun onClose() {
        launch {
            analyticsManager.send(
                AnalyticEvent.LUX_PLUS_TAP_MODAL,
                mapOf(
                    AnalyticsParam.LUX_PLUS_MODAL_VARIATION to toVariation(navModel),
                    AnalyticsParam.LUX_PLUS_MODAL_BUTTON to "close"
                )
            )

            navController.navigateBack()
        }
    }

    /**
     * The tap is always reported; navigation follows only when the upsell has an external URL.
     */
    fun onLearnMore() {
        launch {
            analyticsManager.send(
                AnalyticEvent.LUX_PLUS_TAP_MODAL,
                mapOf(
                    AnalyticsParam.LUX_PLUS_MODAL_VARIATION to toVariation(navModel),
                    AnalyticsParam.LUX_PLUS_MODAL_BUTTON to "learn_more"
                )
            )

            externalUrl?.let {
                val destination: NavigationDestination = NavigationDestination.WebLink.EnterModalFullscreen
                destination.bundle.remove("nav_model")
                // The URL is serialized as a JSON string, percent-encoded, and stored under
                // nav_model like the view offer arguments.
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(navController.moshi.adapter(String::class.java).toJson(it))
                )
                navController.navigate(destination)
            }
        }
    }

    /**
     * Used only when no trigger was passed. Both pricing types give price_tag and Unknown gives
     * null. As a when expression with no else, it must gain a branch for any new upsell type.
     */
    private fun toTrigger(navModel: LuxPlusInfoNavModel): String? {
        return when (navModel.upsell.type) {
            Upsell.Type.LuxPlusPricing -> "price_tag"
            Upsell.Type.LuxPlusAlternativePricing -> "price_tag"
            Upsell.Type.LuxPlusEarlyAccess -> "early_access_tag"
            Upsell.Type.LuxPlusInclusions -> "bonus_inclusions_tag"
            Upsell.Type.LuxPlusSearchBanner -> "search_general_banner"
            Upsell.Type.LuxPlusMemberOnly -> "member_only_offer_tag"
            Upsell.Type.Unknown -> null
        }
    }

    /**
     * Labels every tap event; the search banner maps to general_var and Unknown to null.
     */
    private fun toVariation(navModel: LuxPlusInfoNavModel): String? {
        return when (navModel.upsell.type) {
            Upsell.Type.LuxPlusPricing -> "member_pricing"
            Upsell.Type.LuxPlusAlternativePricing -> "member_pricing"
            Upsell.Type.LuxPlusEarlyAccess -> "early_access"
            Upsell.Type.LuxPlusInclusions -> "bonus_inclusions"
            Upsell.Type.LuxPlusMemberOnly -> "member_only"
            Upsell.Type.LuxPlusSearchBanner -> "general_var"
            Upsell.Type.Unknown -> null
        }
    }
}
