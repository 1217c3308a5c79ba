/*
 * Holds insurance content: required title and description, optional icon and features.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsuranceContent(
    val icon: String?,
    val title: String,
    val description: String,
    val features: List<InsuranceFeature>?
)
