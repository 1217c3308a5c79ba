/*
 * Models a facilities block: a title plus sections, each an optional title over a list of item
 * strings.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacilitiesBlockSpec(val title: String, val content: List<FacilitiesContent>) :
    UiElementSpec(ElementType.FacilitiesBlock) {
  @JsonClass(generateAdapter = true)
  data class FacilitiesContent(val title: String? = null, val items: List<String>)
}
