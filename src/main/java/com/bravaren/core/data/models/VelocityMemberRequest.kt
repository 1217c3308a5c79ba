/*
 * Wraps a single access token as one JSON object, read and written by a Moshi-generated adapter.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VelocityMemberRequest(
    val accessToken: String
)
