/*
 * Holds one offer's tab content as parsed from JSON; offerType stays a raw string and is mapped to
 * OfferType only when asked.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.offer.OfferType
import com.bravaren.core.domain.model.offer.toOfferType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabOfferContent(
    val id: String,
    val name: String,
    val offerId: String,
    val offerType: String,
    val urgencyTags: List<String>,
    val sellingPrice: String,
    val discount: String?,
    val inclusions: TabOfferContentInclusion,
    val additionalInfo: List<TabOfferContentAdditional>,
    val cancellationPolicy: TabOfferContentCancellation?
) {

    /**
     * True only when offerType, mapped through toOfferType, equals OfferType.Hotel.
     */
    fun isBNBL() = offerType.toOfferType() == OfferType.Hotel

}
