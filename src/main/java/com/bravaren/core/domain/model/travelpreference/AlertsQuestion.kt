/*
 * Models an alerts travel-preference question whose content holds a nullable title and description
 * plus a required integer selectionLimit.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertsQuestion(
    val content: Content
) : TravelPreferenceQuestion(TravelPreferenceType.Alerts) {
    @JsonClass(generateAdapter = true)
    data class Content(
        val title: String?,
        val description: String?,
        val selectionLimit: Int
    )
}
