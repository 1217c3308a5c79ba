/*
 * Finds a region by exact code match and picks a phone option's display text.
 */
@file:JvmName("MetadataKt")

package com.bravaren.core.domain.model

fun List<Region>.forCountryCode(countryCode: String): Region? {
    return this.find {
        it.code == countryCode
    }
}

val PhoneOptions.default: String
    get() = humanReadable ?: number
