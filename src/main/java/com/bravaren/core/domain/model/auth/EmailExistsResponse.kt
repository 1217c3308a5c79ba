/*
 * Response model confirming an email exists, carrying its id and an optional masked phone.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailExistsResponse(
        val id: String,
        val maskedPhone: String?,
)
