/*
 * Holds an order traveller's first name and surname, both required.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderTravellerDetails(
        val firstname: String,
        val surname: String
)
