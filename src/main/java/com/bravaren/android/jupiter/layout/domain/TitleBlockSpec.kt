/*
 * Holds an optional title, subtitle and caption for a title-block UI element.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TitleBlockSpec(
    val title: String?,
    val subtitle: String?,
    val caption: String?
) : UiElementSpec(ElementType.TitleBlock)
