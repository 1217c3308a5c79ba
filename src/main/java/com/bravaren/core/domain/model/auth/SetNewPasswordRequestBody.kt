/*
 * Pairs a password with a token; neither has a default.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetNewPasswordRequestBody(
    val password: String,
    val token: String){

}
