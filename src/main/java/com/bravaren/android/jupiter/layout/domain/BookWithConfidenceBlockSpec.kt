/*
 * Holds one required title and passes ElementType.BookWithConfidenceBlock to UiElementSpec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookWithConfidenceBlockSpec(val title: String) :
    UiElementSpec(ElementType.BookWithConfidenceBlock)
