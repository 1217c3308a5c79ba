/*
 * Holds a user's answers to four travel preference questions, each defaulting to empty, and
 * derives two flags from them: whether at least one answer is empty, and whether all of them are.
 */
package com.bravaren.core.domain.model.travelpreference

data class TravelPreferences(
    val holidayTypes: List<String> = emptyList(),
    val destinations: List<FavouriteDestination> = emptyList(),
    val hotelBrands: List<String> = emptyList(),
    val occupancyPreference: OccupancyPreference = OccupancyPreference.empty,
) {
    /**
     * Occupancy counts as answered only when its rooms list is non-empty.
     */
    val hasUnansweredQuestions: Boolean
        get() {
            return holidayTypes.isEmpty() ||
                destinations.isEmpty() ||
                hotelBrands.isEmpty() ||
                occupancyPreference.rooms.isEmpty()
        }

    val didNotAnswerAny: Boolean
        get() {
            return holidayTypes.isEmpty() &&
                destinations.isEmpty() &&
                hotelBrands.isEmpty() &&
                occupancyPreference.rooms.isEmpty()
        }
}
