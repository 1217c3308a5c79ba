/*
 * Describes a trending-destinations block with a title and a list of item blocks, both required.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalisedTrendingDestinationsSpec(
    val title: String,
    val items: List<ItemBlockSpec>,
) : UiElementSpec(ElementType.PersonalisedTrendingDestinationsBlock)
