/*
 * Pairs the given travel preferences, which may be null, with the metadata's current region code.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.travelpreference.TravelPreferences

private suspend fun preferencesWithRegion(
    it: TravelPreferences?,
    metadata: Metadata
) = it to metadata.currentRegion.code
