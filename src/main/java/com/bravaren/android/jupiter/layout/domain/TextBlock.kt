/*
 * Text-only UI element spec; passes ElementType.TextBlock to its UiElementSpec parent.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextBlock(
    val text: String,
) : UiElementSpec(ElementType.TextBlock)
