/*
 * Models a contact-us element with an optional title and subtitle and a required style, tagged
 * with ElementType.ContactUs.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContactUsSpec(
        val title: String?,
        val subtitle: String?,
        val style: Style,
) : UiElementSpec(ElementType.ContactUs) {
    enum class Style {
        @Json(name = "primary") PRIMARY,
        @Json(name = "secondary") SECONDARY,
    }
}
