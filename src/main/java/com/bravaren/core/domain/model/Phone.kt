/*
 * Phone numbers: a default string plus local, international and optional premium PhoneOptions.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Phone (
    val default: String,
    val local: PhoneOptions,
    val international: PhoneOptions,
    val premium: PhoneOptions?
)
