/*
 * Why an offer is unsupported; JSON "memberOnly" maps to MEMBER_ONLY.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json

enum class UnsupportedOfferReason {
    @Json(name = "memberOnly")
    MEMBER_ONLY,

    UNKNOWN
}
