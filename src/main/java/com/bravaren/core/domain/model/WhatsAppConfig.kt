/*
 * Holds an on/off flag and an optional number string, converted to and from JSON by
 * WhatsAppConfigJsonAdapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatsAppConfig(
    val enabled: Boolean,
    val number: String?
)
