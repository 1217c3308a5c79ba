/*
 * Holds a message text with an optional icon and title.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommMessage(
    val icon: String?,
    val title: String?,
    val message: String
)
