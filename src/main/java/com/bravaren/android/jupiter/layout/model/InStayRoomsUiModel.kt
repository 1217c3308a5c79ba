/*
 * Groups a list of room models under one title, with an optional disclaimer.
 */
package com.bravaren.android.jupiter.layout.model

data class InStayRoomsUiModel(
    val title: String,
    val rooms: List<InStayRoomUiModel>,
    val disclaimerUiModel: InStayDisclaimerUiModel?
)
