package com.bravaren.android.jupiter.offer.feature.availability

import java.io.Serializable

/**
 * Serialization also walks images, so each MediaUiModel must be Serializable at runtime.
 */
class NavRoomDetails(
    val id: String,
    val name: String,
    val details: String,
    val images: List<MediaUiModel>,
    val availableRooms: Int?
) : Serializable
