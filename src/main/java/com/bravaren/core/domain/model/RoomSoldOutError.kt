/*
 * Error body with an optional message and retry flag, built on
 * CosmosApiTypeError("room_not_available").
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RoomSoldOutError(
    val message: String?,
    val allowRetry: Boolean?,
) : CosmosApiTypeError("room_not_available")
