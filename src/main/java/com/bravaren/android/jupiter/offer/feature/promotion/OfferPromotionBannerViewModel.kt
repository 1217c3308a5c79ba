/*
 * Builds the promotion banner's display state once, at construction, from an optional promotion
 * context, and handles the click that opens an offer's details. When a context is present and not
 * active, its travel period, discount and minimum stay become the banner text. Each of its two
 * callbacks logs an analytics event tagged with the chosen action. The state flow stays null when
 * there is no context or the context is active, so observers can treat null as no banner. Opening
 * an offer sends a tile analytics event, then serializes the offer id and occupancies into the
 * destination's arguments before navigating.
 */
package com.bravaren.android.jupiter.offer.feature.promotion

import android.net.Uri

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PromotionContext
import com.bravaren.core.domain.utils.checkInCheckOutFullDateFormat
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OfferPromotionBannerViewModel(
    promotionContext: PromotionContext?,
    private val analyticsManager: AnalyticsManager,
    private val navController: LuxNavController,
    private val resources: OfferResources,
) : ViewModel() {

    /**
     * Null means no banner; within this class it is set only in init.
     */
    private val _uiModel = MutableStateFlow<OfferPromotionBannerUiModel?>(null)
    val uiModel: StateFlow<OfferPromotionBannerUiModel?> = _uiModel.asStateFlow()

    init {
        _uiModel.value = promotionContext
            ?.takeIf {
                // The banner is built only when isActive is false; an active or missing context
                // leaves the value null.
                !it.isActive
            }
            ?.let { context ->
                toBannerUiModel(
                    context
                )
            }
    }

    private fun toBannerUiModel(promotionContext: PromotionContext): OfferPromotionBannerUiModel {
        // The promotion's travel period start and end are combined into one check-in/check-out
        // date string for the description.
        val fullTravelDate = CalendarRange.fromDates(
                start = promotionContext.promotion.travelPeriod.start,
                end = promotionContext.promotion.travelPeriod.end
            ).checkInCheckOutFullDateFormat()
        // Both callbacks send the same event, item id and category, and differ only in the banner
        // action value, so analytics tells view-details and change-dates clicks apart by that
        // parameter alone.
        return OfferPromotionBannerUiModel(
            description = resources.promotedOfferBannerDescription(
                promotionContext.promotion.promotionPrice.discount,
                promotionContext.promotion.promotionPrice.minimumStay,
                fullTravelDate.orEmpty()
            ),
            onClickViewDetails = { offerId ->
                analyticsManager.send(
                    AnalyticEvent.PROMOTED_BANNER_OFFER_DETAILS,
                    mapOf(
                        AnalyticsParam.ITEM_ID to offerId,
                        AnalyticsParam.ITEM_CATEGORY to promotionContext.promotion.offerType.toAnalytics(),
                        AnalyticsParam.PROMOTED_OFFER_BANNER_ACTION to "view_promotion_details"
                    )
                )
            },
            onClickChangeDates = {offerId ->
                analyticsManager.send(
                    AnalyticEvent.PROMOTED_BANNER_OFFER_DETAILS,
                    mapOf(
                        AnalyticsParam.ITEM_ID to offerId,
                        AnalyticsParam.ITEM_CATEGORY to promotionContext.promotion.offerType.toAnalytics(),
                        AnalyticsParam.PROMOTED_OFFER_BANNER_ACTION to "change_dates"
                    )
                )
            }
        )
    }

    /**
     * The occupancies go into the nav model unchanged; the offer's type is used only for the
     * analytics category.
     */
    fun onViewOfferClick(offer: Offer, occupancies: List<Occupancy>) {
        analyticsManager.send(
            AnalyticEvent.PROMOTED_BANNER_OFFER_TILE,
            mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_CATEGORY to offer.type.toAnalytics()
            )
        )
        val navDestination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offerId = offer.id,
            occupancy = occupancies
        )
        // The nav model travels as URI-encoded JSON in the destination's arguments
        navDestination.bundle.remove("nav_model")
        // The nav controller's Moshi instance serializes the model, and removing the key first
        // leaves only this click's JSON in the bundle.
        navDestination.bundle.putString(
            "nav_model",
            Uri.encode(
                navController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(navModel)
            )
        )
        // Called last so the bundle already holds the encoded model when the destination is handed
        // over.
        navController.navigate(navDestination)
    }
}
