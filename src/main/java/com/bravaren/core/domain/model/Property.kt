/*
 * Groups one property's hotel, offers, rooms, location and reviews; the JSON key region fills
 * regionName. All fields are non-null.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Property(
  val id: String,
  val offerId: String,
  val name: String,
  @Json(name = "region") val regionName: String,
  val hotel: Hotel,
  val offers: List<Offer>,
  val rooms: List<Room>,
  val location: Location,
  val reviews: List<Review>
)
