/*
 * Describes a map element at a coordinate pair with an optional address and a HotelType, declared
 * open so it can be subclassed.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class MapSpec(
        val latitude: Double,
        val longitude: Double,
        val address: String?,
        val offerType: HotelType
) : UiElementSpec(ElementType.Map)
