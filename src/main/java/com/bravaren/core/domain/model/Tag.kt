/*
 * Describes a label with a severity, display text and category, plus an optional icon, route and
 * value. Moshi maps the enums through their @Json names.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tag(
    val severity: Severity = Severity.Normal,
    val text: String,
    val category: TagCategory,
    val icon: String? = null,
    val route: RouteSpec? = null,
    val value: String? = null
) {
    enum class Severity {
        @Json(name = "normal") Normal,
        @Json(name = "high") High,
        Highlight,
        Unknown
    }

    enum class TagCategory {
        @Json(name = "urgency") Urgency,
        @Json(name = "countdown") Countdown,
        @Json(name = "campaign") Campaign,
        @Json(name = "beforeGeneralRelease") EarlyAccess,
        Unknown
    }
}
