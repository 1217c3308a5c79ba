/*
 * Holds one payment card as Moshi parses it; JSON key "funding" fills cardType, and the last three
 * fields default to null when absent.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Generated adapters reject JSON missing any non-null field.
 */
@JsonClass(generateAdapter = true)
data class StripeCard (
    val brand: CardBrand,
    val source: String,
    val isDefaultSource: Boolean,
    val maskedPan: String,
    val expMonth: Int,
    val expYear: Int,
    val country: String,
    val logo: String,
    val lastFourDigits: String,
    val status: CardStatus,
    @Json(name = "funding")
    val cardType: CardType,

    val saveCard: Boolean? = null,
    val cvv: String? = null,
    val isNew: Boolean? = null,
)
