/*
 * Builds the amenities UI strings from the given Resources; the two property texts are resolved
 * once at construction, while the count button text is formatted on each call.
 */
package com.bravaren.android.jupiter.offer.resources

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R

class AmenitiesResources(
    private val resources: Resources
) {

    fun moreAmenitiesButton(count: Int): String {
        return resources.getString(R.string.more_amenities_btn, count)
    }

    val viewAllAmenitiesButton: String = resources.getString(R.string.all_amenities_btn)

    val amenitiesModalTitle: String = resources.getString(R.string.amenities_modal_title)
}
