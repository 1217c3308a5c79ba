/*
 * Holds the fields of a deposit banner element, all required and non-null, tagged with
 * ElementType.DepositBannerBlock.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DepositBannerBlockSpec(
        val title: String,
        val description: String,
        val callToActionText: String,
        val depositPercentage: Int,
        val serviceFee: Double
) : UiElementSpec(ElementType.DepositBannerBlock)
