/*
 * A sorting option as a name and value pair, both required in JSON.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SortingOption(
    val name: String,
    val value: String
)
