/*
 * Remembers which offer ids were seen, in memory only; repeated marks change nothing.
 */
package com.bravaren.feature.map.helper

import java.util.HashSet

class ViewedOffers {
    private val viewed = HashSet<String>()

    fun isViewed(offerId: String) = viewed.contains(offerId)

    fun markViewed(offerId: String) {
        viewed.add(offerId)
    }
}
