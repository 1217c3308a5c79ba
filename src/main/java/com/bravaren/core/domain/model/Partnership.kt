/*
 * Immutable record of one partnership's code, names, icons, two flags, landing page and region
 * codes, mapped to JSON with Moshi.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Partnership (
    val code: String,
    val rewardName: String,
    val icons: Icon,
    val prefix: String,
    val hasBurn: Boolean,
    val hasEarn: Boolean,
    val landingPage: String,
    val regionCodes: List<String>
)
