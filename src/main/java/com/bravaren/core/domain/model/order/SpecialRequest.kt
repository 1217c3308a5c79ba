/*
 * Pairs a unique key with a description, both required strings.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecialRequest(val uniqueKey: String, val description: String)
