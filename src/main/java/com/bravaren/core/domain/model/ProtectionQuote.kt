/*
 * Holds a protection quote as Moshi reads it from JSON, with nested types for trust ratings, and
 * lets callers pick the purchasable offer out of the product list.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProtectionQuote(
    val tileContent: InsuranceContent,
    val modalContent: InsuranceContent,
    val cancellationPolicyContent: InsuranceContent,
    val products: List<InsuranceProduct>,
    val heading: String,
    val trustProviders: List<TrustProvider>,
    val canShowComparison: Boolean,
    val numberOfTravellers: Int
) {
    enum class ProviderType {
        @Json(name = "trustPilot")
        TrustPilot,
        Unknown
    }

    data class TrustProvider(
        val type: ProviderType,
        val ratingLabel: String,
        val reviewLabel: String
    )
    
    /**
     * Returns the first product typed Purchasable, or null when none matches or the list is empty.
     */
    fun getPurchasableProduct(): InsuranceProduct? = products.find { it.type == ProtectionType.Purchasable }
}
