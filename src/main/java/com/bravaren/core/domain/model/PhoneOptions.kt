/*
 * Holds a phone number with an optional human-readable form; only number is required.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneOptions(
    val humanReadable: String?,
    val number: String
)
