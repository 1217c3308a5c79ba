/*
 * An airport's code, name and coordinates. toUI renders "name (code)".
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Airport(
    val code: String,
    val name: String,
    val latitude: Float,
    val longitude: Float
) {
  fun toUI(): String {
    return "$name ($code)"
  }
}
