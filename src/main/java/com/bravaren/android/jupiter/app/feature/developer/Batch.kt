/*
 * Six watchlist test batches with readable labels; DevCommunication sends each entry's position
 * plus one as its id, so reordering changes ids.
 */
package com.bravaren.android.jupiter.app.feature.developer

internal enum class Batch(val listing: String) {
    SOSDA("Single Offer, Single Destination, Available"),
    SOSDE("Single Offer, Single Destination, Expired"),
    MOSDA("Multiple Offers, Single Destination, Available"),
    MOSDE("Multiple Offers, Single Destination, Expired"),
    MOMDA("Multiple Offers, Multiple Destinations, Available"),
    MOMDE("Multiple Offers, Multiple Destinations, Expired"),
}
