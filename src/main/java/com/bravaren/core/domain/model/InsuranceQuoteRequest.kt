/*
 * Holds insurance quote request parameters; the last three are nullable and optional in JSON.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsuranceQuoteRequest(
    val insuranceQuoteToken: String,
    val isTravellingToUSA: Boolean,
    val numberOfSeniors: Int?,
    val coverDateStart: String?,
    val coverDateEnd: String?
)
