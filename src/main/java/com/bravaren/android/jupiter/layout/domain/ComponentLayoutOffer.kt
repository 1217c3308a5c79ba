/*
 * Offer reference with id and occupancies required; check-in and check-out may be null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ComponentLayoutOffer(val id: String, val checkIn: String?, val checkOut: String?, val occupancies: List<Occupancy>)
