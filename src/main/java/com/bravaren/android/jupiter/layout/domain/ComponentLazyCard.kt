/*
 * Card data with region, slug and token required and an optional flightOrigin.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ComponentLazyCard(val region: String, val slug: String, val token: String, val flightOrigin: String?)
