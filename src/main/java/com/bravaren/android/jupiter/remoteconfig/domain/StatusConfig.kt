/*
 * Holds a status notice read from JSON; the @Json names map snake_case keys onto properties, and
 * every property is required and non-null.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StatusConfig(
    val message: String,
    @Json(name = "force_stop")
    val forceStop: Boolean,
    @Json(name = "dismiss_button_title")
    val dismissButtonTitle: String,
    @Json(name = "last_applicable_version")
    val lastApplicableVersion: String,
    @Json(name = "update_action")
    val updateAction: StatusUpdateAction
)
