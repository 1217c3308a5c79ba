/*
 * Hides an offer's description only for a bedbank hotel without a price.
 */
package com.bravaren.android.jupiter.offer.utils

import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer

fun Offer.shouldDisplayDescription(): Boolean {
    return this.type != HotelType.BEDBANK || this.price != null
}
