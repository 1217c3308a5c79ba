/*
 * Describes a whole screen with a required title; the content id, header, sections, footer and
 * style default to null when absent.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScreenSpec(
    val title: String,
    val contentId: HeroContentId? = null,
    val header: List<UiElementSpec>? = null,
    val sections: List<SectionSpec> ?= null,
    val footer: List<UiElementSpec>? = null,
    val style: String? = null
) : UiElementSpec(elementType = ElementType.Screen)
