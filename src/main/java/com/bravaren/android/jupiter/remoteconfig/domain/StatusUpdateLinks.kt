/*
 * Holds one required StatusUpdateUrl, read from and written to the JSON key url.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StatusUpdateLinks(
    val url: StatusUpdateUrl
)
