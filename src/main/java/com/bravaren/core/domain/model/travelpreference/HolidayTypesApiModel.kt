/*
 * Holiday type ids read from the JSON key "types"; the list may be null.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.Json

data class HolidayTypesApiModel(
    @Json(name = "types")
    val types: List<Entry>?
) {
    data class Entry(
        @Json(name = "id")
        val id: String
    )
}
