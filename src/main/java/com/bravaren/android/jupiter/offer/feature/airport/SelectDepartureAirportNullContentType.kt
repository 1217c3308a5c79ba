/*
 * Returns null as the content type for any item it is given.
 */
package com.bravaren.android.jupiter.offer.feature.airport

internal object SelectDepartureAirportNullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
