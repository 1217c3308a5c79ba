/*
 * Holds an extra content block element: a required title, with optional text and description,
 * mapped through Moshi.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExtraContentBlockSpec(val content: Content) : UiElementSpec(ElementType.ExtraContentBlock) {

    data class Content(val title: String, val text: String?, val description: String?)
}
