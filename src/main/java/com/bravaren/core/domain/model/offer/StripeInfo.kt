/*
 * Pair of required strings read and written by StripeInfoJsonAdapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeInfo(val publishableKey: String, val account: String)
