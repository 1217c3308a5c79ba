/*
 * Stores a hotel type and promotion flag until a single check decides whether to show a snackbar.
 */
package com.bravaren.core.ui.components

import com.bravaren.core.domain.model.offer.HotelType

class SnackbarPreference {
    private var hotelType: HotelType? = null
    private var isPromoted = false

    fun set(hotelType: HotelType, isPromoted: Boolean) {
        this.hotelType = hotelType
        this.isPromoted = isPromoted
    }

    fun clear() {
        hotelType = null
    }

    // Reads the stored preference once and resets it.
    fun shouldShow(knownDates: Boolean): Boolean {
        // False when nothing is stored; otherwise true unless a non-promoted BEDBANK meets unknown
        // dates (BEDBANK, false, false gives false).
        val result = hotelType != null &&
            (isPromoted || hotelType != HotelType.BEDBANK || knownDates)

        clear()

        return result
    }
}
