/*
 * Supplies the localized texts for the watchlist screens and dialogs from Android Resources. Fixed
 * strings are resolved once when the object is built, so later configuration changes do not reach
 * them. Texts that need an argument or a destination are built on each call.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.typeIndicator
import com.bravaren.core.domain.model.search.TypeAheadSuggestion

class WatchlistResources(private val resources: Resources) {

    val destinationAlertDialogTitle: String =
        resources.getString(R.string.watch_list_destination_alert_dialog_title)
    val destinationAlertDialogDescription: String =
        resources.getString(R.string.watch_list_destination_alert_dialog_description)
    val destinationAlertDialogPositiveButton: String =
        resources.getString(R.string.watch_list_destination_alert_dialog_positive)
    val destinationAlertDialogNegativeButton: String =
        resources.getString(R.string.watch_list_destination_alert_dialog_negative)
    val createAlertButton: String = resources.getString(R.string.watch_list_create_alert_button)
    val removeAlertTitle: String = resources.getString(R.string.watch_list_remove_alert_dialog_title)
    val removeAlertMessage: String = resources.getString(R.string.watch_list_remove_alert_dialog_message)
    /**
     * The remove-dialog buttons and maxAlertNegativeButton reuse generic app strings instead of
     * watchlist-specific ones.
     */
    val removeAlertPositiveButton: String = resources.getString(R.string.remove)
    val removeAlertNegativeButton: String = resources.getString(R.string.cancel)
    val maxAlertTitle: String = resources.getString(R.string.watch_list_max_alerts_dialog_title)
    val maxAlertMessage: String = resources.getString(R.string.watch_list_max_alerts_dialog_message)
    val maxAlertPositiveButton: String = resources.getString(R.string.watch_list_max_alerts_dialog_btn)
    val maxAlertNegativeButton: String = resources.getString(R.string.cancel)
    val notificationDialogTitle: String =
        resources.getString(R.string.watch_list_notification_dialog_title)
    val notificationDialogMessage: String =
        resources.getString(R.string.watch_list_notification_dialog_message)
    val notificationDialogPositiveButton: String =
        resources.getString(R.string.watch_list_notification_dialog_positive)
    val notificationDialogNegativeButton: String =
        resources.getString(R.string.watch_list_notification_dialog_negative)

    /**
     * Joins the type indicator and the secondary text with a bullet; e.g. indicator "City", main
     * "Paris", secondary "France" gives "City • France". A null secondary, or one equal to the
     * main text, leaves just "City", and an empty indicator leaves the secondary text with no
     * separator.
     */
    fun destinationIndicator(destination: TypeAheadSuggestion): String {
        val destIndicator = StringBuilder(destination.typeIndicator())
        if (destination.format.secondaryText != null && destination.format.secondaryText != destination.format.mainText) {
            if (destIndicator.isNotEmpty()) {
                destIndicator.append(" \u2022 ")
            }
            destIndicator.append(destination.format.secondaryText)
        }
        return destIndicator.toString()
    }

    /**
     * locationName fills the format placeholder of the tutorial string.
     */
    fun tutorialText(locationName: String): String =
        resources.getString(R.string.watch_list_tutorial_text, locationName)

    fun addSuccessSnackbarTitle(): String =
        resources.getString(R.string.watch_list_snack_bar_title)

    /**
     * Use this overload when a location name is known; the no-argument one reads a different
     * string with no placeholder.
     */
    fun addSuccessSnackbarMessage(locationName: String): String = resources.getString(
        R.string.watch_list_snack_bar_message,
        locationName
    )

    fun addSuccessSnackbarMessage(): String = resources.getString(
        R.string.watch_list_snack_bar_message_no_location
    )

    /**
     * searchPrompt is inserted into the empty-list message through the string's format argument.
     */
    fun loadingErrorText(searchPrompt: String): String =
        resources.getString(R.string.watch_list_alert_empty_message, searchPrompt)
}
