/*
 * Models a holiday-types travel preference question as a title, a description and a list of
 * options whose id, name and image id may all be null.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HolidayTypesQuestion(val content: Content) : TravelPreferenceQuestion(TravelPreferenceType.HolidayTypes) {

    @JsonClass(generateAdapter = true)
    data class Content(val title: String?, val description: String?, val options: List<Option>) {

        @JsonClass(generateAdapter = true)
        data class Option(val id: String?, val name: String?, val imageId: String?)
    }
}
