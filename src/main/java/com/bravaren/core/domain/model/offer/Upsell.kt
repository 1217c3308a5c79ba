/*
 * Models an upsell offer that Moshi decodes from JSON through generated adapters. An upsell has a
 * type, optional texts, fixed and dynamic benefit lists, an optional cancellation policy with
 * titled items, and optional tags.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects JSON missing the non-nullable footer or fixedBenefits. An
 * absent dynamicBenefits falls back to an empty list.
 */
@JsonClass(generateAdapter = true)
data class Upsell constructor(
    val type: Type,
    val title: String?,
    val titlePrefix: String?,
    val description: String?,
    val footer: String,
    val fixedBenefitsDescription: String?,
    val externalUrl: String?,
    val fixedBenefits: List<Benefit>,
    val dynamicBenefits: List<Benefit> = emptyList<Benefit>(),
    val cancellationPolicy: CancellationPolicy?,
    val tagTitle: String?,
    val tags: List<Tag>?,
    val shortBenefitTitle: String?
) {
    @JsonClass(generateAdapter = true)
    data class Benefit(
        val icon: String,
        val title: String
    )

    @JsonClass(generateAdapter = true)
    data class CancellationPolicy(
        val title: String,
        val description: String,
        val items: List<Item>

    ) {
        @JsonClass(generateAdapter = true)
        data class Item(
            val title: String,
            val description: String
        )
    }

    enum class Type {
        @Json(name = "luxPlusEarlyAccess")
        LuxPlusEarlyAccess,

        @Json(name = "luxPlusInclusions")
        LuxPlusInclusions,

        @Json(name = "luxPlusMemberOnly")
        LuxPlusMemberOnly,

        @Json(name = "luxPlusPricing")
        LuxPlusPricing,

        @Json(name = "luxPlusSearchBanner")
        LuxPlusSearchBanner,

        @Json(name = "luxPlusAlternativePackagePricing")
        LuxPlusAlternativePricing,

        Unknown
    }
}
