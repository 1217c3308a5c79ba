/*
 * Pairs a required description with an optional list of bonus strings.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OptionInclusions(
    val description: String,
    val bonus: List<String>?
)
