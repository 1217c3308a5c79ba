package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

/**
 * The element type is always Section, whatever type holds.
 */
@JsonClass(generateAdapter = true)
data class SectionSpec(
  val title: String?,
  val subtitle: String?,
  val rows: List<UiElementSpec>,
  val children: List<SectionSpec>? = null,
  val slug: SectionType? = SectionType.UNKNOWN,
  val type : String? = null,
) : UiElementSpec(elementType = ElementType.Section)
