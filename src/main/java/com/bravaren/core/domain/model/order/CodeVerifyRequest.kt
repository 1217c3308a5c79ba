/*
 * A JSON request body that carries a code to be verified.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CodeVerifyRequest(
    val code: String
)
