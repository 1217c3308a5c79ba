/*
 * Reads booking and search values from a link's query string, and marks a link as a deep link.
 * Each reader looks up one fixed parameter name from the constants below. Each one catches any
 * exception and returns null instead, for example a getQueryParameter call on a non-hierarchical
 * URI or a failed date parse, so null means either absent or unreadable. markAsDeeplink writes the
 * parameter that getParentDeeplink later reads back.
 */
package com.bravaren.core.ui.utils

import android.net.Uri
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.utils.parseCosmosDate
import java.util.Date

private const val destinationIdParamName = "destinationId"
private const val destinationNameParamName = "destinationName"
private const val propertyIdParamName = "propertyId"
private const val propertyNameParamName = "propertyName"
private const val offerIdParamName = "offerId"
private const val checkInParamName = "checkIn"
private const val checkOutParamName = "checkOut"
private const val adultsParamName = "adults"
private const val childrenParamName = "children"
private const val occupancyParamName = "occupancy[]"

fun Uri.extractCheckInDate(): Date? {
    return try {
        // Returns null both when checkIn is missing and when parseCosmosDate throws on its value.
        getQueryParameter(checkInParamName)?.let { parseCosmosDate(it) }
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractCheckOutDate(): Date? {
    return try {
        getQueryParameter(checkOutParamName)?.let { parseCosmosDate(it) }
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractOccupancies(): List<Occupancy>? {
    return try {
        val occupancies = mutableListOf<Occupancy>()

        // Each repeated occupancy[] key yields one entry, in link order; values that
        // fromApiSlugParam cannot turn into an Occupancy are dropped without failing the whole
        // list.
        getQueryParameters(occupancyParamName).forEach {
            Occupancy.fromApiSlugParam(it)?.let { occupancy ->
                occupancies.add(occupancy)
            }
        }

        // An empty result becomes null, so callers never get an empty list.
        if (occupancies.isEmpty()) {
            null
        } else {
            occupancies
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Returned as the raw string; no number check is made here.
 */
fun Uri.extractAdults(): String? {
    return try {
        getQueryParameter(adultsParamName)
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractChildren(): String? {
    return try {
        getQueryParameter(childrenParamName)
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractDestinationId(): String? {
    return try {
        getQueryParameter(destinationIdParamName)
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractDestinationName(): String? {
    return try {
        getQueryParameter(destinationNameParamName)
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractOfferId(): String? {
    return try {
        getQueryParameter(offerIdParamName)
    } catch (e: Exception) {
        null
    }
}


fun Uri.extractPropertyId(): String? {
    return try {
        getQueryParameter(propertyIdParamName)
    } catch (e: Exception) {
        null
    }
}

fun Uri.extractPropertyName(): String? {
    return try {
        getQueryParameter(propertyNameParamName)
    } catch (e: Exception) {
        null
    }
}


/**
 * Appends rather than replaces, so marking an already marked link adds a second pair while
 * getQueryParameter keeps returning the first value.
 */
fun Uri.markAsDeeplink(parentUrl: String?): Uri {
    return buildUpon()
        .appendQueryParameter("is_deeplink", true.toString())
        .appendQueryParameter("parent_deeplink", parentUrl)
        .build()
}

fun Uri.getParentDeeplink(): String? {
    return try {
        getQueryParameter("parent_deeplink")
    } catch (e: Exception) {
        null
    }
}
