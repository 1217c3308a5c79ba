/*
 * Supplies localized stories carousel text: the caught-up message is read once at construction,
 * while the new-added message formats the given count on each call.
 */
package com.bravaren.android.jupiter.layout.ui.components.stories

import android.content.res.Resources
import com.bravaren.android.jupiter.layout.R

class StoriesCarouselResources(
    private val resources: Resources
) {
    val allCaughtUp: String = resources.getString(R.string.stories_you_re_all_caught_up)

    fun newAdded(count: Int): String = resources.getString(R.string.stories_new_added, count)
}
