/*
 * Formats review texts: a count with its plural word, a stay length with the check-in month and
 * year, and a dated "reviewed" line.
 */
package com.bravaren.android.jupiter.offer.resources

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.domain.utils.formatMonthYear
import java.util.Date

class ReviewsResources(
    private val resources: Resources
) {

    fun reviewsText(
        reviewsCount: Int
    ): String {
        // The plural form is chosen by reviewsCount, but the number is prepended here; e.g. 3
        // gives "3 " followed by the quantity text for 3.
        val reviewTxt = resources.getQuantityText(R.plurals.review_plurals, reviewsCount)
        return "$reviewsCount $reviewTxt"
    }

    fun reservationDuration(
        checkInDate: Date?,
        orderNumberOfNights: Int?
    ): String? {
        // Returns null unless both the check-in date and the night count are known.
        return if (checkInDate != null && orderNumberOfNights != null) {
            val nightTxt = resources.getQuantityString(
                R.plurals.night_plurals,
                orderNumberOfNights
            )
            "$orderNumberOfNights $nightTxt, ${checkInDate.formatMonthYear()}"
        } else {
            null
        }
    }

    fun reviewDate(
        createdAt: Date
    ): String {
        return resources.getString(R.string.reviewed) + " " + createdAt.formatDayMonthYear()
    }
}
