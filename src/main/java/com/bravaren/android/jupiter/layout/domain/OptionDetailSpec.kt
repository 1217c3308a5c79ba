/*
 * Declares an option detail element: an optional title and duration, plus required inclusions,
 * content and footnote lines.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OptionDetailSpec(
    val title: String?,
    val duration: String?,
    val inclusions: OptionInclusions,
    val content: TourOptionContent,
    val footnote: List<String>
) : UiElementSpec(ElementType.OptionDetail)
