/*
 * Carries one required string, selectedValue, which its Moshi adapter writes to JSON and reads
 * back.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfirmResubscribeRequest(val selectedValue: String)
