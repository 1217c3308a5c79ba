/*
 * Supplier that returns the availability config's forceLuxPlusStyle flag, reading it again on
 * every call.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.offer.OfferAvailability

internal class FetchAvailabilityLuxPlusStyle(private val config: OfferAvailability) :
    () -> Boolean {
    override fun invoke() = config.forceLuxPlusStyle
}
