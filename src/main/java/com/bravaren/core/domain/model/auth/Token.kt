/*
 * A single token string, serialised in JSON under "token".
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Token(
    val token: String
)
