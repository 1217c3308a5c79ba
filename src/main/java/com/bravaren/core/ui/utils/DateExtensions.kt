/*
 * Builds the annotated label for a stay's date selection. When both check-in and check-out format,
 * it shows the range followed by a night count in the secondary content color. Otherwise it shows
 * an anytime or select-dates prompt.
 */
package com.bravaren.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.utils.formatCheckInDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Lux

@Composable
fun getDateSelectionDescription(range: CalendarRange?, anytime: Boolean = false): AnnotatedString {
    // The night count is computed whenever a range exists, but it is appended only when both dates
    // are present.
    val nights = range?.rangeInDays()

    // Three nights give " (3 " followed by nightPlural(3) and ")"; the leading space separates it
    // from the date range.
    val nightsText = nights?.let { n ->
        val nightString = nightPlural(n)
        " ($n $nightString)"
    } ?: ""

    return buildAnnotatedString {
        val checkIn = range?.startDate?.time?.formatCheckInDate()
        val checkOut = range?.endDate?.time?.formatCheckOutDate()

        if (checkIn != null && checkOut != null) {
            append(stringResource(R.string.selected_dates_format, checkIn, checkOut))
            withStyle(SpanStyle(color = Lux.colors.secondaryContent)) {
                append(nightsText)
            }
        } else {
            // With no full range, anytime chooses the anytime text over the select-dates prompt.
            if (anytime) {
                append(stringResource(R.string.anytime))
            } else {
                append(stringResource(R.string.select_dates))
            }
        }
    }
}
