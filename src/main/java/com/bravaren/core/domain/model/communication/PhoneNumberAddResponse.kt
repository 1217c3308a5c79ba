/*
 * Response holding a nested Analytics object with one onSuccessEvent value; Moshi adapters parse
 * both levels from JSON.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberAddResponse(val analytics: Analytics) {
    @JsonClass(generateAdapter = true)
    data class Analytics(
        val onSuccessEvent: SnowplowRemoteContext
    )

}
