/*
 * Holds one region's settings as decoded by a Moshi-generated adapter, with whatsAppConfig read
 * from the JSON key whatsapp.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentRegion(
    val code: String,
    val name: String,
    val flag: Flag,
    val hasFlight: Boolean,
    val lang: String,
    val phonePrefix: String,
    val phone: Phone,
    val mailingAddress: String,
    val currency:Currency,
    val giftCardOptions:List<Int>?,
    val referral: Referral,
    val partnerships: List<Partnership>?,
    val paymentMethods: List<String>?,
    val flights: Flights?,
    @Json(name = "whatsapp") val whatsAppConfig: WhatsAppConfig?,
    val lesaURL:String?,


    ){
    /**
     * These are exact, case-sensitive matches on code, computed once at construction, so "au" sets
     * none of them.
     */
    val isAustralia = code == "AU"
    val isUK = code == "GB"
    val isUS = code == "US"
}
