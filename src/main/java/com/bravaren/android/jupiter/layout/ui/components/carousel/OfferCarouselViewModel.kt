/*
 * Records analytics for carousel cards as they scroll into view and when they are tapped. Compose
 * layout callbacks reach onGloballyPositioned, which sends a Snowplow product impression for a
 * card whose window bounds are non-empty and that is not already in itemsInView. onClick stores an
 * offer trigger, navigates to the card's primary route, sends analytics-manager events and a
 * Snowplow product click. Both Snowplow paths attach the card's own contexts, the page contexts
 * and a list_item context that shares listId, so impressions and clicks from one instance report
 * the same list instance.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.snowplow.ListContext
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.perform
import java.util.UUID

class OfferCarouselViewModel(
    private val analyticsManager: AnalyticsManager,
    private val jsonMapper: JsonMapper,
    private val luxNavController: LuxNavController,
    private val offerTrigger: OfferTriggerHolder,
    private val pageContexts: List<SnowplowContext>?,
    private val snowplowRepository: SnowplowRepository,
) : ViewModel() {
    /**
     * Indexes of cards currently counted as visible; an index leaves the set when its bounds
     * become empty, so a card that scrolls out and back in is counted again.
     */
    private val itemsInView = mutableSetOf<Int>()
    private val listId = UUID.randomUUID()

    fun onGloballyPositioned(
        layoutCoordinates: LayoutCoordinates,
        index: Int,
        elementSpec: UiElementSpec,
    ) {
        // Elements that are not CardSpec get no impression tracking.
        if (elementSpec is CardSpec) {
            onViewCard(layoutCoordinates, index, elementSpec)
        }
    }

    // Tracks an impression only when a card first becomes visible in the window
    private fun onViewCard(
        layoutCoordinates: LayoutCoordinates,
        index: Int,
        cardSpec: CardSpec,
    ) {
        // boundsInWindow is clipped to the window, so it is empty only when the card lies wholly
        // outside it. Example: index 3 appears and is tracked, scrolls off and is removed, then
        // reappears and is tracked a second time.
        if (!layoutCoordinates.boundsInWindow().isEmpty) {
            if (!itemsInView.contains(index)) {
                onEnterViewport(index, cardSpec)
            }
        } else {
            onExitViewport(index)
        }
    }

    private fun onEnterViewport(index: Int, cardSpec: CardSpec) {
        // The index is added before tracking, so repeated layout passes while the card stays
        // visible send nothing more.
        itemsInView.add(index)
        // When ListContext.map yields null, the event goes out without a list_item context.
        val listValue = ListContext.map(cardSpec.analyticsParameters?.contentList)
        val listContext = listValue?.let {
            // itemPosition is 1-based here: the card at index 0 is reported as position 1.
            SnowplowContext(
                "iglu:com.luxgroup/list_item/jsonschema/1-0-0",
                mapOf(
                    "listName" to it,
                    "listInstance" to listId,
                    "itemPosition" to (index + 1),
                )
            )
        }
        val snowplowEvent = SnowplowEvent("iglu:com.luxgroup/product_impression/jsonschema/1-0-2")
        // Contexts are ordered as the card's own, then the page's, then the list context.
        val contexts = buildList {
            cardSpec.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper)?.let {
                addAll(it)
            }
            pageContexts?.let {
                addAll(pageContexts)
            }
            listContext?.let {
                add(it)
            }
        }
        snowplowRepository.trackEvent(snowplowEvent, contexts)
    }

    /**
     * Removing an index that is not in the set changes nothing; the returned flag is not used by
     * onViewCard.
     */
    private fun onExitViewport(index: Int): Boolean {
        return itemsInView.remove(index)
    }

    fun onClick(
        carouselCardSpec: CarouselCardSpec,
        carouselType: String?,
        itemPosition: Int?,
    ) {
        // The parent carousel's category is checked before carouselType. Example: a FeaturedHotels
        // card with carouselType "lere_explore_top_picks" still yields FeaturedHotelsCarousel.
        val offerTrigger = when (carouselCardSpec.parentCarousel?.category) {
            CarouselCategory.FeaturedHotels -> OfferTrigger.FeaturedHotelsCarousel
            CarouselCategory.ExploreFeaturedOffers -> OfferTrigger.ExploreFeaturedOffersCarousel
            CarouselCategory.UltraLux -> OfferTrigger.UltraLuxCarousel
            else -> when (carouselType) {
                "offer_detail_top_offers_carousel" -> OfferTrigger.OfferPageTopOffersCarousel
                "hotel_offer_page_carousel" -> OfferTrigger.OfferPageTopOffersCarousel
                "exp_early_access_carousel" -> OfferTrigger.ExploreEarlyAccess
                "lere_explore_top_picks" -> OfferTrigger.OfferPageLERETopPicksCarousel
                else -> null
            }
        }
        // With no matching trigger the holder is left unchanged.
        offerTrigger?.let {
            this.offerTrigger.set(it, carouselCardSpec.contentId?.id)
        }
        // A card without a route is not navigated, but every analytics call below still runs.
        carouselCardSpec.primaryAction()?.route?.let { route ->
            luxNavController.perform(route)
        }
        // contentType is null for cards that are not CardSpec, so no sub-category is sent.
        val contentType = (carouselCardSpec as? CardSpec)?.content?.type

        // The select-content event needs both a carousel type and a position; either being null
        // skips it.
        if (carouselType != null && itemPosition != null) {
            analyticsManager.sendSelectContent(
                carouselType = carouselType,
                itemPosition = itemPosition,
                contentId = carouselCardSpec.contentId?.id.orEmpty(),
                type = contentType?.toItemSubCategory(),
                title = carouselCardSpec.title,
                holidayTypeValue = carouselCardSpec.analyticsParameters?.holidayTypeValue,
                destinationValue = carouselCardSpec.analyticsParameters?.destinationValue,
            )
        }

        // Sent on every tap, whatever the carousel type or position.
        analyticsManager.send(
            AnalyticEvent.TAP_EXPLORE_COMPONENT,
            buildMap {
                set(AnalyticsParam.EXPLORE_COMPONENT, carouselCardSpec.analyticsParameters?.contentListToExploreComponent())
            },
        )

        val listValue = ListContext.map(carouselCardSpec.analyticsParameters?.contentList)
        val listContext = listValue?.let {
            // Unlike the impression path, itemPosition is passed as the caller gave it, without
            // adding 1.
            SnowplowContext(
                "iglu:com.luxgroup/list_item/jsonschema/1-0-0",
                // A missing item position is left out of the context data.
                @Suppress("UNCHECKED_CAST")
                (mapOf(
                    "listName" to it,
                    "listInstance" to listId,
                    "itemPosition" to itemPosition,
                ).filterValues { value -> value != null } as Map<String, Any>)
            )
        }
        // The click carries the same context order as the impression event.
        val snowplowEvent = SnowplowEvent("iglu:com.luxgroup/product_click/jsonschema/1-0-2")
        val contexts = buildList {
            carouselCardSpec.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper)?.let {
                addAll(it)
            }
            pageContexts?.let {
                addAll(pageContexts)
            }
            listContext?.let {
                add(it)
            }
        }
        snowplowRepository.trackEvent(snowplowEvent, contexts)
    }
}
