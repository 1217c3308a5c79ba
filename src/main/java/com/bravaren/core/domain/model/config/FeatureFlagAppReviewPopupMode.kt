/*
 * Models the app review popup feature flag as one required enum value, which Moshi maps from
 * lowercase snake-case JSON names.
 */
package com.bravaren.core.domain.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFlagAppReviewPopupMode(
    val value: Value,
) {
    enum class Value {
        @Json(name = "default")
        DEFAULT,

        @Json(name = "no_questions")
        NO_QUESTIONS,

        @Json(name = "disabled")
        DISABLED,
    }
}
