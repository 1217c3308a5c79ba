/*
 * Maps an occupancy to its analytics parameter text, for use as a selector.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy

internal val occupancyAnalyticsSelector: (Occupancy) -> CharSequence = {
    it.toAnalyticsParam()
}
