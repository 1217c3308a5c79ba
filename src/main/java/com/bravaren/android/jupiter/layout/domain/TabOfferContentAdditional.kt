/*
 * JSON model for an additional info row; either field may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabOfferContentAdditional(
    val title: String?,
    val value: String?
)
