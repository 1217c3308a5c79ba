/*
 * Carries one insurance product's title plus optional type, token, price, texts, links, features
 * and policies, read by a Moshi-generated adapter; wordingURL and productID are the JSON key names
 * for wordingUrl and productId.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsuranceProduct(
    val title: String,
    val type: ProtectionType?,
    val productToken: String?,
    val price: InsurancePrice?,
    val footer: String?,
    val disclaimer: String?,
    @Json(name = "wordingURL") val wordingUrl: String?,
    val description: String?,
    @Json(name = "productID") val productId: String?,
    val features: List<InsuranceFeature>?,
    val isRecommended: Boolean?,
    val termsAndConditionsUrl: String?,
    val policies: List<InsuranceContent>?,
)
