/*
 * Holds the update button's title and its links, read from "button_title" and the "_links" object.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StatusUpdateAction(
    @Json(name = "button_title")
    val buttonTitle: String,
    @Json(name = "_links")
    val links: StatusUpdateLinks
)
