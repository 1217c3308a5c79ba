/*
 * Carries a perspective's type, value and optional name; PerspectiveType names two known type
 * strings.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Perspective(
    val type: String,
    val value: String,
    val name: String?
) {

    object PerspectiveType {
        const val Destination = "destination-type"
        const val Holiday = "holiday-type"
    }
}
