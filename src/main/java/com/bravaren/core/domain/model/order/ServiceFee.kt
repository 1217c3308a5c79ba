/*
 * Holds a service fee amount and whether it is paid upfront.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceFee(
    val serviceFeeAmount: Double,
    val serviceFeePaidUpfront: Boolean,
)
