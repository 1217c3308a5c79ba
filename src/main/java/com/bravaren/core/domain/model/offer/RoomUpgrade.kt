/*
 * Models a room upgrade offer: a title, one room option with images, an availability context and
 * package options, and a list of typed differences. Only the outer class requests a generated
 * adapter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomUpgrade(
    val title: String,
    val roomOption: UpgradeRoomOption,
    val differences: List<Difference>
) {
    data class UpgradeRoomOption(
        val id: String,
        val images: List<ImageSpec>,
        val title: String,
        val size: String?,
        val context: AvailabilityContext,
        val description: String,
        val packageOptions: List<RoomPackage>
    )


    data class Difference(
       val type: DifferenceType,
       val text: String,
       val value: String
    )

    enum class DifferenceType {
      /**
       * The Json annotations map the wire strings "roomSize" and "price" to these constants.
       * UNKNOWN has no rename, so it matches its own name.
       */
      @Json(name = "roomSize") ROOM_SIZE,
      @Json(name = "price") ROOM_PRICE,
      UNKNOWN,
    }
}
