/*
 * Describes a room options block: a title and its list of option entries.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomOptionsBlockSpec(
    val title: String,
    val items: List<RoomDetailsOptionSpec>
) : UiElementSpec(elementType = ElementType.RoomOptionsBlock)
