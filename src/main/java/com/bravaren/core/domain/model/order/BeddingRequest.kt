/*
 * Bedding request with required id and description strings, mapped to JSON by Moshi.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BeddingRequest(val id: String, val description: String)
