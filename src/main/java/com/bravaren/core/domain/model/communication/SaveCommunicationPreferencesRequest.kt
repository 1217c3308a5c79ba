/*
 * Carries a save token, a list of destinations that each have an alert flag, and a list of
 * id/value subscriptions, all read and written as JSON by Moshi-generated adapters.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveCommunicationPreferencesRequest(
    val saveToken: String,
    val destinations: List<Destination>,
    val subscriptions: List<Subscription>
) {

    @JsonClass(generateAdapter = true)
    data class Destination(
        val placeId: String,
        val hasAlert: Boolean
    )

    @JsonClass(generateAdapter = true)
    data class Subscription(
        val id: String,
        val value: String
    )
}
