/*
 * Payer details for Moshi JSON: email, first and last name and payerId may be null, while
 * countryCode cannot.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BraintreeDetails(val email: String?,
                            val firstName: String?,
                            val lastName: String?,
                            val payerId: String?,
                            val countryCode: String)
