/*
 * Holds two optional strings, read and written under their own keys.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabOfferContentInclusion(
    val description: String?,
    val highlights: String?
)
