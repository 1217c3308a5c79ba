/*
 * Resolves the edit screen's strings from Android resources: the three fixed texts are read once
 * at construction, while selected formats its count on each call.
 */
package com.bravaren.feature.travelpreference.edit

import android.content.res.Resources
import com.bravaren.feature.travelpreference.R

class TravelEditResources(private val resources: Resources) {
    val title = resources.getString(R.string.travel_edit_title)
    val description = resources.getString(R.string.travel_edit_description)
    val note = resources.getString(R.string.travel_edit_note)
    fun selected(count: Int) = resources.getString(R.string.travel_edit_n_selected, count)
}
