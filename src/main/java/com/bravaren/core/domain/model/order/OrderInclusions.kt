/*
 * Describes an order's inclusions: item strings, plus optional bonus items and detailed entries,
 * which default to null or false.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.DetailedInclusion
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderInclusions(
    val title: String?,
    val luxPlusTagTitle: String?,
    val items: List<String>,
    val bonus: List<String>? = null,
    val hasBonusInclusionsForLongerStay: Boolean? = false,
    val detailedItems: List<DetailedInclusion>? = null
)
