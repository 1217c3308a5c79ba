/*
 * Holds one nullable contact id, read from the JSON key "contact_id".
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SFMCUserDetails(
    @Json(name = "contact_id")
    val contactId: String?
)
