/*
 * Insurance kinds matched from JSON "regular" and "protection"; Unknown is unsupported and has no
 * analytics label.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json

enum class InsuranceType {
    @Json(name = "regular")
    Regular,

    @Json(name = "protection")
    Protection,

    Unknown;

    fun isSupported() = this == Regular || this == Protection

    fun toAnalytics() = when (this) {
        Regular -> "insurance"
        Protection -> "cancellation_protection"
        Unknown -> null
    }
}
