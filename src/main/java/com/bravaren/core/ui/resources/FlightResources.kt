/*
 * Builds user-facing flight price messages from string resources, underlining the airport name
 * inside each sentence. Each function is composable because stringResource must be read within a
 * composition.
 */
package com.bravaren.core.ui.resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import com.bravaren.core.ui.R

class FlightResources {

    @Composable
    fun departureAirportIsSame(departureAirport: String?): AnnotatedString = buildAnnotatedString {
        append(stringResource(R.string.price_flight_your_current_airport))
        append(" ")
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append(departureAirport ?: "")
            append(".")
        }
        append(" ")
        append(stringResource(R.string.price_flight_change_airport))
    }

    @Composable
    fun departureDateIsTooFar(): String {
        return stringResource(R.string.price_flight_dates_too_far)
    }

    @Composable
    fun departureAirportAvailable(
        departureAirport: String?,
        guests: String?,
        datesSelected: Boolean,
    ): AnnotatedString = buildAnnotatedString {
        append(stringResource(R.string.price_flight_includes))
        append(" ")
        // When no guest text is given, the generic all-guests string is used instead.
        append(guests ?: stringResource(R.string.price_flight_all_guests))
        append(" ")
        append(stringResource(R.string.price_flight_departing_from))
        append(" ")
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append(departureAirport ?: "")
        }
        // With dates already chosen, the sentence ends right after the airport with no period.
        // Otherwise ". " closes it and the choose-dates prompt follows.
        if (!datesSelected) {
            append(". ")
            append(stringResource(R.string.price_flight_choose_dates))
        }
    }
}
