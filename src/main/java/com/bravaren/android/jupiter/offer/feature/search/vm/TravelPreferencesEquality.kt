/*
 * Compares two non-null travel preferences with ==, so the result follows their equals
 * implementation.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.travelpreference.TravelPreferences

private object TravelPreferencesEquality : (
    TravelPreferences, TravelPreferences
) -> Boolean {
    override fun invoke(p1: TravelPreferences, p2: TravelPreferences): Boolean {
        return p1 == p2
    }
}
