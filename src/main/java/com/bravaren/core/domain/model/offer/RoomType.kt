/*
 * Room type record whose JSON adapter Moshi creates from the annotation; only id and name are
 * required.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomType(
    val id: String,
    val name: String,
    val image: ImageSpec?,
    val propertyName: String?,
    val propertyLocation: String?,
    val roomSize: String?,
)
