/*
 * Holds a quote's products, options, destination, cover dates and traveller counts, and Moshi
 * generates its JSON adapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class InsuranceQuote(
    val products: List<InsuranceProduct>,
    val options: InsuranceOptions,
    val destinationCountry: String,
    val coverStartDate: Date,
    val coverEndDate: Date,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val numberOfInfants: Int,
    val heading: String,
    val description: String,
) {
    /**
     * This is the sum of the three counts, so 2 adults, 1 child and 1 infant give 4. Because it is
     * declared in the body, data class equals and copy ignore it.
     */
    val travellerCount: Int = numberOfAdults + numberOfChildren + numberOfInfants
}
