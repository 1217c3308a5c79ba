/*
 * Extends a map location with a required title and an optional location name, for in-stay screens.
 * Moshi serializes it through its adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InStayMapSpec(
    latitude: Double,
    longitude: Double,
    address: String?,
    offerType: HotelType,
    val title: String,
    val locationName: String?,
) : MapSpec(latitude, longitude, address, offerType)
