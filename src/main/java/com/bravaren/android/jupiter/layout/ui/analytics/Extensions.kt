/*
 * Extension functions on AnalyticsManager that turn explore-layout card specs and deeplink details
 * into analytics events. Each function only maps fields into parameters and passes them to send or
 * sendSelectContent, so they keep no state and can be called in any order.
 */
package com.bravaren.android.jupiter.layout.ui.analytics

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.HeroCardSpec

/**
 * Slide number is the card index as text, so cardIndex 3 is sent as "3"; the other fields pass
 * through unchanged.
 */
fun AnalyticsManager.sendExploreHeroSlide(params: HeroCardSpec.AnalyticsParameters) {
    send(
        event = AnalyticEvent.EXPLORE_HERO_SLIDE, params = mapOf(
            AnalyticsParam.SLIDE_NAME to params.slideName,
            AnalyticsParam.SLIDE_NUMBER to params.cardIndex.toString(),
            AnalyticsParam.SLIDE_TYPE to params.slideType,
            AnalyticsParam.OFFER_LIST_TYPE to params.offerListType,
            AnalyticsParam.DESTINATION_VALUE to params.destinationValue,
            AnalyticsParam.HOLIDAY_TYPE_VALUE to params.holidayTypeValue
        )
    )
}

/**
 * When analyticsParameters is null, the carousel type and position fall back to defaults (position
 * 1), and the holiday and destination values are sent as null.
 */
fun AnalyticsManager.sendExploreCardSlide(spec: CardSpec) {
    sendSelectContent(
        carouselType = spec.analyticsParameters?.contentList ?: "",
        itemPosition = spec.analyticsParameters?.cardIndex ?: 1,
        contentId = spec.contentId?.id.orEmpty(),
        type = spec.content.type.toAnalytics(),
        title = spec.title,
        holidayTypeValue = spec.analyticsParameters?.holidayTypeValue,
        destinationValue = spec.analyticsParameters?.destinationValue,
    )
}

/**
 * isPush picks the push or URL event. routeDetails keeps only its last 100 characters, so a
 * 150-character route keeps characters 51 to 150, and a null route stays null.
 */
fun AnalyticsManager.sendDeeplinkEvent(destination: String?, routeDetails: String?, isPush: Boolean) {
    send(
        if (isPush) AnalyticEvent.DEEPLINK_PUSH else AnalyticEvent.DEEPLINK_URL,
        mapOf(
            AnalyticsParam.DEEPLINK_ROUTE_DETAILS to routeDetails?.takeLast(MAX_FIREBASE_VALUE_LENGTH),
            AnalyticsParam.DEEPLINK_ROUTE_NAME to destination
        )
    )
}

/**
 * Cap used by takeLast above to keep route details within the Firebase parameter value length.
 */
private const val MAX_FIREBASE_VALUE_LENGTH = 100
