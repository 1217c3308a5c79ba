/*
 * Offer element spec identified only by its string id.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferContentIdSpec(val id: String) :
  UiElementSpec(elementType = ElementType.Offer)
