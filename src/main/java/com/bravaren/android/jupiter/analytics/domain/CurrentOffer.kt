/*
 * Describes the offer being viewed and turns it into analytics parameters. The constructor fields
 * feed a parameter map that is built once. analytics(trigger) adds trigger keys to that map for
 * each event. snowplowPageCategory() derives the page category from the hotel type and property
 * subcategory through the extension in CurrentOfferKt.
 */
package com.bravaren.android.jupiter.analytics.domain

import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.AnalyticsParam.CONTENT_TYPE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.DESTINATION_IDS
import com.bravaren.android.jupiter.analytics.AnalyticsParam.DESTINATION_TRIGGER
import com.bravaren.android.jupiter.analytics.AnalyticsParam.HOLIDAY_TYPE_TRIGGER
import com.bravaren.android.jupiter.analytics.AnalyticsParam.ITEM_ID
import com.bravaren.android.jupiter.analytics.AnalyticsParam.ITEM_NAME
import com.bravaren.android.jupiter.analytics.AnalyticsParam.ITEM_TYPE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PAGE_LOCATION
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PAGE_TITLE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PRICE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PRICE_CURRENCY
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PRODUCT_CATALOG_ID
import com.bravaren.android.jupiter.analytics.AnalyticsParam.VIEW_OFFER_TRIGGER
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.toContentTypeAnalytics
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory

class CurrentOffer(
    val id: String,
    val name: String,
    val title: String,
    val type: HotelType,
    val location: String?,
    val propertySubCategory: PropertySubCategory?,
    val slug: String,
    val regionCode: String,
    val currencyCode: String,
    val minimumPrice: String,
    val url: String?,
    val destinationIds: String?,
    val productCatalogId: Long?,
    val isPromoted: Boolean,
    val hasPromotion: Boolean,
    val isSupportLinkEnabled: Boolean,
) {

    /**
     * Can be set after construction, but neither analytics map includes it, so changing it never
     * alters the reported parameters.
     */
    var luxPlus: Boolean? = null

    /**
     * Built once when the object is created; a key stays present even when its value is null, as
     * url, destinationIds or productCatalogId may be.
     */
    val analytics: Map<AnalyticsParam, Any?> = mapOf(
        ITEM_ID to id,
        ITEM_NAME to name,
        ITEM_TYPE to type.toAnalytics(),
        PAGE_LOCATION to url,
        PAGE_TITLE to title,
        PRICE_CURRENCY to currencyCode,
        PRICE to minimumPrice,
        CONTENT_TYPE to type.toContentTypeAnalytics(),
        DESTINATION_IDS to destinationIds,
        PRODUCT_CATALOG_ID to productCatalogId,
    )

    fun analytics(trigger: OfferTrigger?): Map<AnalyticsParam, Any?> {
        // Map plus keeps every base entry and adds three trigger keys, filling only the name key
        // that matches the trigger's subtype. For a DestinationListing trigger, VIEW_OFFER_TRIGGER
        // gets its value, DESTINATION_TRIGGER its name and HOLIDAY_TYPE_TRIGGER null; a null
        // trigger gives null for all three.
        return analytics + mapOf(
            VIEW_OFFER_TRIGGER to trigger?.value,
            DESTINATION_TRIGGER to (trigger as? OfferTrigger.DestinationListing)?.name,
            HOLIDAY_TYPE_TRIGGER to (trigger as? OfferTrigger.HolidayType)?.name
        )
    }

    fun snowplowPageCategory(): SnowplowPage.Category? {
        return type.toSnowplowCategory(propertySubCategory)
    }
}
