/*
 * Defines the hotel-brand travel-preference question: display content with a list of selectable
 * options, plus the chosen selections, which default to an empty list.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HotelBrandsQuestion(
    val content: Content,
    val selections: List<String> = emptyList()
) : TravelPreferenceQuestion(type = TravelPreferenceType.HotelBrands) {

    @JsonClass(generateAdapter = true)
    data class Content(
        val title: String?,
        val description: String?,
        val options: List<Option>
    ) {

        /**
         * Every option requires a non-null id, name and imageId.
         */
        @JsonClass(generateAdapter = true)
        data class Option(
            val id: String,
            val name: String,
            val imageId: String
        )
    }
}
