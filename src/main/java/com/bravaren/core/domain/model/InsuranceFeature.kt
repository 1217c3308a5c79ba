/*
 * Holds one feature's optional icon, its title and whether it is highlighted.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsuranceFeature(
    val icon: String?,
    val title: String,
    val isHighlighted: Boolean,
)
