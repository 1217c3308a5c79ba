/*
 * Supplies the recommendations carousel's localized strings; the action title is read once at
 * construction, while title formats the first name on each call.
 */
package com.bravaren.android.jupiter.layout.resources

import android.content.res.Resources
import com.bravaren.android.jupiter.layout.R

class PersonalRecommendationsCarouselResources(
    private val resources: Resources,
) {
    val editPreferencesActionTitle = resources.getString(R.string.edit_your_preferences)

    fun title(userFirstName: String): String =
        resources.getString(R.string.personalised_recommendations_title, userFirstName)
}
