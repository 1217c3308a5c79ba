package com.bravaren.android.jupiter.offer.feature.availability

import java.io.Serializable

/**
 * Serialization also walks media, so each MediaUiModel must be Serializable at runtime.
 */
class NavRoomDetails(
    val id: String,
    val name: String,
    val details: String,
    val media: List<MediaUiModel>,
    val availableRooms: Int?
) : Serializable
