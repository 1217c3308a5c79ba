/*
 * Describes how to open the travel preference flow: a mode plus the questions to ask, defaulting
 * to all five types.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType

data class TravelPreferenceParam(val mode: TravelPreferenceMode, val questions: List<TravelPreferenceType> = allQuestions) {
    companion object {
        /**
         * Each read returns the same private list, ordered holiday types, destinations, alerts,
         * hotel brands, occupancies.
         */
        val allQuestions get() = AllQuestions

        private val AllQuestions = listOf(
            TravelPreferenceType.HolidayTypes,
            TravelPreferenceType.Destinations,
            TravelPreferenceType.Alerts,
            TravelPreferenceType.HotelBrands,
            TravelPreferenceType.Occupancies
        )
    }
}
