/*
 * Builds two Compose annotated strings for the travel-preferences prompt, one for column layouts
 * and one for the destinations component. Each is built once at construction as a prefix, a space
 * and an underlined action phrase, so the action reads like a link.
 */
package com.bravaren.core.ui.resources

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.bravaren.core.ui.R

class TravelPreferencesPromptLabelResources(
    private val resources: Resources,
) {
    val travelPreferencesLinkForColumns: AnnotatedString =
        buildAnnotatedString {
            append(
                resources.getString(R.string.travel_preferences_prompt_label_non_auth_column_prefix)
            )
            // The single separating space is added here, between the two resource strings.
            append(" ")
            // The only styling is an underline. No click annotation is attached, so any tap
            // handling belongs to the composable that shows this text.
            withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_column_action))
            }
        }

    val travelPreferencesLinkForDestinationsComponent: AnnotatedString =
        buildAnnotatedString {
            append(
                resources.getString(R.string.travel_preferences_prompt_label_non_auth_destinations_prefix)
            )
            append(" ")
            withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_destinations_action))
            }
        }
}
