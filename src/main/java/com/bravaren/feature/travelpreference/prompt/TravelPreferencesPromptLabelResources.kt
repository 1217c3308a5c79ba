/*
 * Builds the short prompt labels for travel preferences, each made of a plain prefix, one space
 * and an underlined action phrase read from string resources. The three column labels and the
 * non-auth destinations label are built once, when the instance is created, from the Resources
 * passed in. The signed-in destinations label is rebuilt on every call and picks its wording from
 * a flag.
 */
package com.bravaren.feature.travelpreference.prompt

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.bravaren.feature.travelpreference.R

class TravelPreferencesPromptLabelResources(private val resources: Resources) {
  /**
   * Used for a signed-in user with no column preference; the underline covers only the action
   * text, not the prefix or the space.
   */
  val linkForColumnsNotSet: AnnotatedString =
    buildAnnotatedString {
      append(resources.getString(R.string.travel_preferences_prompt_label_auth_without_preference_column_prefix))
      // This literal space separates prefix and action, so neither resource string needs its own
      // leading or trailing space.
      append(" ")
      withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
        append(resources.getString(R.string.travel_preferences_prompt_label_auth_without_preference_column_action))
      }
    }

  /**
   * Same shape as the label above, but it uses the strings for a signed-in user who already has
   * column preferences set.
   */
  val linkForColumnsSet: AnnotatedString =
    buildAnnotatedString {
      append(
        resources.getString(
          R.string.travel_preferences_prompt_label_auth_with_preference_column_prefix
        )
      )
      append(" ")
      withStyle(
        style = SpanStyle(
          textDecoration = TextDecoration.Underline
        )
      ) {
        append(
          resources.getString(
            R.string.travel_preferences_prompt_label_auth_with_preference_column_action
          )
        )
      }
    }

  /**
   * Variant for users who are not signed in, with no split between set and not-set preferences.
   */
  val linkForColumnNonAuth: AnnotatedString =
    buildAnnotatedString {
      append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_column_prefix))
      append(" ")
      withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
        append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_column_action))
      }
    }

  /**
   * true picks the with-destinations prefix and action, false the without-destinations pair;
   * unlike the eager properties, each call builds a new AnnotatedString.
   */
  fun authLinkForDestinationsComponent(hasPreferredDestinations: Boolean): AnnotatedString = buildAnnotatedString {
    if (hasPreferredDestinations) {
      append(resources.getString(R.string.travel_preferences_prompt_label_auth_with_destinations_prefix))
      append(" ")
      withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
        append(resources.getString(R.string.travel_preferences_prompt_label_auth_with_destinations_action))
      }
    } else {
      append(resources.getString(R.string.travel_preferences_prompt_label_auth_without_destinations_prefix))
      append(" ")
      withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
        append(resources.getString(R.string.travel_preferences_prompt_label_auth_without_destinations_action))
      }
    }
  }

  /**
   * Built eagerly like the column labels, since non-auth users always get this one fixed wording.
   */
  val nonAuthLinkForDestinationsComponent: AnnotatedString = buildAnnotatedString {
    append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_destinations_prefix))
    append(" ")
    withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
      append(resources.getString(R.string.travel_preferences_prompt_label_non_auth_destinations_action))
    }
  }
}
