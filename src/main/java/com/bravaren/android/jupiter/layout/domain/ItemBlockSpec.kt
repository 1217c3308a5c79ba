/*
 * Describes one item block element of a layout, decoded from JSON with Moshi, where the JSON key
 * placeId fills id. It is both a UiElementSpec of type ItemBlock and a TrendingDestinationItem, so
 * the same object can be shown as a layout element or as a destination item.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.TrendingDestinationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When slug is not supplied, it comes from the route of the first ActionPrimary action; it stays
 * null if actions is null, holds no such action, or that action has no route.
 */
@JsonClass(generateAdapter = true)
data class ItemBlockSpec(
    override val title: String?,
    val subtitle: String?,
    @Json(name = "placeId")
    override val id: String?,
    override val imageUrl: String?,
    override val imageId: String?,
    val position: ItemBlockPosition = ItemBlockPosition.UNKNOWN,
    val actions: List<UiElementSpec>?,
    override val slug: String? = actions
        ?.find { it.elementType == ElementType.ActionPrimary }
        ?.let { it as ActionPrimarySpec }
        ?.route?.slug,
) : UiElementSpec(ElementType.ItemBlock), TrendingDestinationItem {

}
