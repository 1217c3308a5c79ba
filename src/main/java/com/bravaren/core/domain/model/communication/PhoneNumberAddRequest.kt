/*
 * Holds a phone prefix and a phone number, both required strings, for JSON conversion through
 * Moshi.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberAddRequest(val phonePrefix: String, val phone: String)
