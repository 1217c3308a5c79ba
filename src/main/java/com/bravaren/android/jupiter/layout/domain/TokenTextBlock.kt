/*
 * Holds the optional text of a token text UI element.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenTextBlock(
    val text: String?
) : UiElementSpec(ElementType.TokenTextBlock)
