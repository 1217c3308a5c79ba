/*
 * Holds an order's insurance product token, policy holder's name and traveller details.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderInsurance(
    val productToken: String,
    val policyHolderFirstName: String,
    val policyHolderSurname: String,
    val travellersDetails: List<OrderTravellerDetails>
)
