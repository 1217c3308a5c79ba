/*
 * Holds an optional title and the item list of a trending-destinations element.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrendingDestinationsSpec(
    val title: String?,
    val items: List<ItemBlockSpec>
) : UiElementSpec(ElementType.TrendingDestinationsBlock)
