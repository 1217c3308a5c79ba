/*
 * Holds a validation result: an overall score plus, for each named match, its weight and score.
 */
package com.bravaren.core.data.models

data class BookingVelocityResponse(
    val validation: Validation
) {
    data class Validation(
        val score: Int,
        val matchResults: List<MatchResults>
    )

    data class MatchResults(
        val name: String,
        val weight: Int,
        val score: Int
    )
}
