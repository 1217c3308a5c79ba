/*
 * Holds three required flags that InsuranceOptionsJsonAdapter maps by exact key name.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsuranceOptions(
    val isDomestic: Boolean,
    val isRequiredUSAQuestion: Boolean,
    val isRequiredSeniorCount: Boolean,
)
