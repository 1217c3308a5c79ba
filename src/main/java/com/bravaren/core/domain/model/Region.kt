/*
 * Holds a region's code, name, flag and flight flag; the three currency strings take defaults when
 * omitted.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Region(
    val code: String,
    val name: String,
    val flag: Flag,
    val hasFlight: Boolean,
    val currencyCode: String = "",
    val currencyPrefix: String = "",
    val currencySymbol: String = "",
)
