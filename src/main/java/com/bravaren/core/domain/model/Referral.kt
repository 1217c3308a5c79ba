/*
 * Carries two integer amounts, read and written by a Moshi-generated adapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Referral(
    val amount: Int,
    val minSpendAmount: Int
)
