/*
 * Supplies this screen's strings from Android resources. The two fixed error messages are read
 * once at construction, while the minimum error and the terms link are formatted with their
 * argument on each call.
 */
package com.bravaren.android.jupiter.offer.feature.partnership.velocity

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R

class VelocityPointsSelectionResources(
    private val resources: Resources,
) {
    fun errorMinimum(minimum: String) = resources.getString(R.string.velocity_points_selection_error_minimum, minimum)
    val errorExceedsValue = resources.getString(R.string.velocity_points_selection_error_exceeds_value)
    val errorExceedsAvailable = resources.getString(R.string.velocity_points_selection_error_exceeds_available)
    fun termsAndConditionsUrl(regionCode: String) = resources.getString(R.string.link_url_terms_conditions, regionCode)
}
