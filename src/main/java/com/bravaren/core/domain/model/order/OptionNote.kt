/*
 * Pairs a free-text note with the id of the option it belongs to.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OptionNote(
    val optionId: String,
    val notes: String,
)
