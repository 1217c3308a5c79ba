/*
 * Helpers that decide whether flight and ATOL details apply to a package.
 */
@file:JvmName("PackageWithPriceKt")

package com.bravaren.core.domain.model.price

import com.bravaren.core.domain.model.offer.AvailabilityContext

/**
 * A null package, or a null or empty portal URL, means no flight.
 */
fun PackageWithPrice?.isFlightAvailable(): Boolean {
    if (this == null) return false
    return !this.flightSearchPortalURL.isNullOrEmpty()
}

/**
 * A null isATOLProtected counts as false, and either excluded context also hides ATOL.
 */
fun PackageWithPrice.shouldShowATOL(): Boolean {
    return this.context != AvailabilityContext.FLIGHT_OUT_OF_RANGE &&
        this.context != AvailabilityContext.FLIGHT_SAME_AIRPORT &&
        this.isATOLProtected == true
}
