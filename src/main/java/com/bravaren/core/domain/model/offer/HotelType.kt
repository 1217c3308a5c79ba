/*
 * Lists hotel offer types with their wire strings; each @Json name and value use the same
 * constant, so Moshi decoding and manual lookup agree. HotelTypeListJsonAdapter joins values with
 * commas, and fromString finds a constant by value.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class HotelType(val value: String) {
    @Json(name = HotelTypeJsonName.bedbank_hotel) BEDBANK(HotelTypeJsonName.bedbank_hotel),
    @Json(name = HotelTypeJsonName.bundle_and_save) BUNDLE_AND_SAVE(HotelTypeJsonName.bundle_and_save),
    @Json(name = HotelTypeJsonName.cruise) CRUISE(HotelTypeJsonName.cruise),
    @Json(name = HotelTypeJsonName.cruise_v2) CRUISE_V2(HotelTypeJsonName.cruise_v2),
    @Json(name = HotelTypeJsonName.experience_always_on) EXPERIENCE_ALWAYS_ON(HotelTypeJsonName.experience_always_on),
    /**
     * The wire string for FLASH is hotel, not the constant name.
     */
    @Json(name = HotelTypeJsonName.hotel) FLASH(HotelTypeJsonName.hotel),
    @Json(name = HotelTypeJsonName.last_minute_hotel) LME(HotelTypeJsonName.last_minute_hotel),
    @Json(name = HotelTypeJsonName.rental) RENTAL(HotelTypeJsonName.rental),
    @Json(name = HotelTypeJsonName.tactical_ao_hotel) LPC(HotelTypeJsonName.tactical_ao_hotel),
    @Json(name = HotelTypeJsonName.tour) TOUR(HotelTypeJsonName.tour),
    @Json(name = HotelTypeJsonName.tour_v2) TOUR_V2(HotelTypeJsonName.tour_v2),
    UNKNOWN(""),
    ;

    object HotelTypeListJsonAdapter {
        fun toJson(value: List<HotelType>): String {
            // For example, listOf(FLASH, TOUR_V2) gives hotel,tour_v2.
            return value.joinToString(",") { it.value }
        }
    }

    companion object {
        fun fromString(value: String?): HotelType? {
            // Returns null for null or unmatched input.
            return entries.find { it.value == value }
        }
    }

    private object HotelTypeJsonName {
        const val hotel = "hotel"
        const val rental = "rental"
        const val tour = "tour"
        const val tour_v2 = "tour_v2"
        const val cruise = "cruise"
        const val cruise_v2 = "cruise_v2"
        const val last_minute_hotel = "last_minute_hotel"
        const val bundle_and_save = "bundle_and_save"
        const val experience_always_on = "always_on"
        const val tactical_ao_hotel = "tactical_ao_hotel"
        const val bedbank_hotel = "bedbank_hotel"
    }

    /**
     * Only the two annotated constants use other JSON names.
     */
    enum class Subtype {
        UNKNOWN,
        @Json(name = "exclusive") LUX_EXCLUSIVE,
        @Json(name = "trustedPartner") TRUSTED_PARTNER
    }
}
