/*
 * Reads the prompt's start and finish screen texts from Android string resources once, when the
 * object is built, and exposes them as read-only properties.
 */
package com.bravaren.feature.travelpreference.prompt

import android.content.res.Resources
import com.bravaren.feature.travelpreference.R

/**
 * Each string is resolved from the Resources passed in at construction, so it keeps that
 * configuration's text and is not re-read later.
 */
class TravelPreferencePromptResources(resources: Resources) {

    val startTitle = resources.getString(R.string.travel_preferences_prompt_start_title)
    val startDescription = resources.getString(R.string.travel_preferences_prompt_start_description)
    val startButton = resources.getString(R.string.travel_preferences_prompt_start_button)

    val finishTitle = resources.getString(R.string.travel_preferences_prompt_finish_title)
    val finishDescription = resources.getString(R.string.travel_preferences_prompt_finish_description)
    val finishButton = resources.getString(R.string.travel_preferences_prompt_finish_button)
}
