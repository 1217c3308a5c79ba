/*
 * Holds a banner's data and passes ElementType.BannerBlock to UiElementSpec. JsonClass lets Moshi
 * locate BannerBlockSpecJsonAdapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerBlockSpec(
    val severity: Severity,
    val slug: String,
    val title: String?,
    val message: String,
    val maxDismissalCount: Int?,
    val maxInteractionCount: Int?,
    val actions: List<UiElementSpec>?
) : UiElementSpec(ElementType.BannerBlock) {

    enum class Severity {
        @Json(name = "critical")
        Critical,

        @Json(name = "high")
        High,

        @Json(name = "normal")
        Normal,

        @Json(name = "member")
        Member,
        /**
         * Unknown has no Json annotation, so Moshi reads and writes it under its constant name.
         */
        Unknown
    }
}
