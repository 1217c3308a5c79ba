/*
 * Describes the property inside an order. Thirteen of its constructor values go straight up to
 * PropertyInfo, and it keeps check-in and check-out, bedding requests, the extra-guest surcharge
 * policy and the guest count as its own properties.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import com.squareup.moshi.JsonClass

/**
 * The generated adapter is what RegularOrderJsonAdapter obtains from Moshi to read and write the
 * order's "item" field.
 */
@JsonClass(generateAdapter = true)
public class RegularPropertyInfo(
  id: String,
  type: HotelType,
  location: Address,
  title: String,
  images: List<ImageSpec>,
  duration: Int,
  numberOfRooms: Int,
  roomOptions: List<RoomOption>,
  description: String,
  inclusions: OrderInclusions?,
  tags: List<Tag>?,
  public val checkIn: String,
  public val checkOut: String,
  public val beddingRequests: List<BeddingRequest>?,
  public val extraGuestSurchargePolicy: String?,
  public val numberOfGuests: Int,
  ratingSummary: RatingSummary?,
  finePrint: String?,
) : PropertyInfo(
    id = id,
    type = type,
    location = location,
    title = title,
    images = images,
    duration = duration,
    numberOfRooms = numberOfRooms,
    roomOptions = roomOptions,
    description = description,
    inclusions = inclusions,
    tags = tags,
    ratingSummary = ratingSummary,
    finePrint = finePrint,
)
