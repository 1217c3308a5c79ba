/*
 * Turns string resources into text for communication preferences. The save feedback messages are
 * read once at construction. The notification permission banner picks its action wording by
 * whether the user must go to settings.
 */
package com.bravaren.feature.communication.preferences

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.bravaren.feature.communication.R

class CommunicationPreferencesResources(
    private val resources: Resources
) {

    val saveError: String = resources.getString(R.string.generic_error)

    val saveOk: String = resources.getString(R.string.comm_prefs_saved)

    internal fun permissionBannerModel(
        shouldGoToSettings: Boolean,
        onClick: () -> Unit
    ): PreferenceUiModel.BannerModelUiModel {
        val description = resources.getString(R.string.comm_prefs_notification_banner_text)
        val action = resources.getString(
            if (shouldGoToSettings) {
                R.string.comm_prefs_notification_banner_action_settings
            } else {
                R.string.comm_prefs_notification_banner_action
            }
        )
        val text: AnnotatedString = buildAnnotatedString {
            append(description)
            append(" ")
            // The style stays open to the end, so only the action text gets underlined.
            pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
            append(action)
        }

        return PreferenceUiModel.BannerModelUiModel(
            text = text,
            clickableRange = description.length..Int.MAX_VALUE,
            onClick = onClick
        )
    }
}
