/*
 * Holds an order partner's account id and names; the property prefix is carried under the JSON key
 * "type".
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderPartnership(
    val accountId: String,
    val firstName: String,
    val lastName: String,
    @Json(name = "type")
    val prefix: String
)
