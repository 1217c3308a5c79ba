package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonClass

/**
 * The link an update prompt opens; StatusUpdateUrlJsonAdapter reads its required "href".
 */
@JsonClass(generateAdapter = true)
class StatusUpdateUrl(
    val href: String
)
