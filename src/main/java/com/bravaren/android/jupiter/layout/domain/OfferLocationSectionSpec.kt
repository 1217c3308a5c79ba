/*
 * Declares a location section element: an optional title plus required rows of nested elements.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferLocationSectionSpec(
    val title: String?,
    val rows: List<UiElementSpec>
) : UiElementSpec(ElementType.OfferLocationSection)
