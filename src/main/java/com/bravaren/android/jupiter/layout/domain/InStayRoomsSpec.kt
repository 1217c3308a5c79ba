/*
 * A titled room list tagged ElementType.InStayRooms, with a JSON adapter that Moshi generates.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InStayRoomsSpec(
    val title: String,
    val rooms: List<InStayRoom>,
) : UiElementSpec(ElementType.InStayRooms)
