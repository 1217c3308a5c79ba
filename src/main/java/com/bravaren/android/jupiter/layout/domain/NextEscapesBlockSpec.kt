/*
 * Describes a layout block of titled groups, each holding its own child element specs, typed as
 * NextEscapesBlock and given a Moshi-generated JSON adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class NextEscapesBlockSpec(
    val items: List<NextEscapesItem>
) : UiElementSpec(ElementType.NextEscapesBlock) {

    data class NextEscapesItem(
        val title: String,
        val actions: List<UiElementSpec>
    ) {
        /**
         * Locale.ROOT keeps the result the same on every device locale, so "Car Hire" always
         * becomes "car hire".
         */
        fun toAnalytics() = title.lowercase(Locale.ROOT)
    }

    companion object {
        const val Cruises = "Cruises"
        const val Experiences = "Experiences"
        const val UltraLux = "Ultra Lux"
        const val CarHire = "Car Hire"
        const val Hotels: String = "Hotels"
        const val Flights: String = "Flights"
        const val Tours: String = "Tours"
        const val ToursAndCruises: String = "Tours & Cruises"
    }
}
