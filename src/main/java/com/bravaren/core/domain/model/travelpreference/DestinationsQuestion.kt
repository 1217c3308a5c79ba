/*
 * Holds a travel-preference question about destinations, fixed to
 * TravelPreferenceType.Destinations through its superclass. Content carries the required list of
 * Destination options plus an optional title, description and supported destination types. Each
 * Destination has hasAlert defaulting to false.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.search.DestinationType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DestinationsQuestion(
    val content: Content,
) : TravelPreferenceQuestion(TravelPreferenceType.Destinations) {

    @JsonClass(generateAdapter = true)
    data class Content(
        val title: String?,
        val description: String?,
        val options: List<Destination>,
        val supportedDestinationTypes: List<DestinationType>?, 
    )

    @JsonClass(generateAdapter = true)
    data class Destination(
        val id: String,
        val name: String,
        val imageId: String?,
        val hasAlert: Boolean = false, 
    )
}
