/*
 * Carries optional payment details for an order, such as deposit settings, payer name, membership
 * and points data; every property defaults to null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true,
)
data class AdditionalPaymentInfo(
    val depositPaymentType: DepositPaymentType?= null,
    val isDepositPayment: Boolean?= null,
    val firstName: String?= null,
    val lastName: String?= null,
    val membershipId: String?= null,
    val pointsBurned: Int?= null,
    val catalogueReference: String?= null,
)
