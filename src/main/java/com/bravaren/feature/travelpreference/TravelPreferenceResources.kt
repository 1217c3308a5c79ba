/*
 * Supplies the travel-preference screens with localized text from the Android Resources passed in,
 * plus one fixed image height. Four strings are looked up once when the object is built. The rest
 * are getters that call getString on every read, so they follow whatever configuration the
 * Resources holds at that moment. Two functions fill counts into templates through format
 * arguments.
 */
package com.bravaren.feature.travelpreference

import android.content.res.Resources
import androidx.compose.ui.unit.dp

class TravelPreferenceResources(private val resources: Resources) {

  val imageMaximumHeight = 120.dp

  /**
   * Read once in the constructor, so a later configuration change on the same Resources does not
   * update it, unlike the getter-backed properties below.
   */
  val editSaved: String = resources.getString(R.string.travel_edit_saved)

  val destinationsMyLabel: String = resources.getString(R.string.travel_pref_my_dest)

  val destinationsTrendingLabel: String = resources.getString(R.string.travel_pref_trending)

  val clearAll: String = resources.getString(R.string.travel_pref_clear_all)

  /**
   * Zero picks a separate none-selected string, and any other count, negatives included, uses the
   * n_selected template. The count is passed as a format argument either way, so n = 3 yields
   * n_selected formatted with 3.
   */
  fun nSelected(n: Int): String {
    return resources.getString(
      if (n == 0) R.string.none_selected else R.string.n_selected, n
    )
  }

  /**
   * Passes x then y as the template's two format arguments, and does not check that x is within y.
   */
  fun alertsSelectedXofY(x: Int, y: Int): String {
    return resources.getString(R.string.travel_pref_alert_selected_x_of_y, x, y)
  }

  /**
   * From here on each property is a getter, so every access does a fresh lookup instead of
   * returning a stored string.
   */
  val holidayTypesInvalid: String
    get() = resources.getString(R.string.travel_pref_holiday_types_invalid)

  val destinationsInvalid: String
    get() = resources.getString(R.string.travel_pref_destinations_invalid)

  val destinationsAlerts: String
    get() = resources.getString(R.string.travel_pref_manage_alerts)

  val destinationsRemoveAlertTitle: String
    get() = resources.getString(R.string.travel_pref_remove_alert_title)

  val destinationsRemoveAlertText: String
    get() = resources.getString(R.string.travel_pref_remove_alert_text)

  val destinationsRemoveAlertPositive: String
    get() = resources.getString(R.string.travel_pref_remove_alert_positive)

  val destinationsRemoveAlertNegative: String
    get() = resources.getString(R.string.travel_pref_remove_alert_negative)

  val hotelBrandsInvalid: String
    get() = resources.getString(R.string.travel_pref_hotel_brands_invalid)

  val occupancyInvalid: String
    get() = resources.getString(R.string.travel_occupancy_invalid)

  val occupancyDetailsTitle: String
    get() = resources.getString(R.string.travel_occupancy_details_title)

  val occupancySaveTitle: String
    get() = resources.getString(R.string.travel_occupancy_save_title)

  val occupancySaveMessage: String
    get() = resources.getString(R.string.travel_occupancy_save_message)

  val occupancySaveYesButton: String
    get() = resources.getString(R.string.travel_occupancy_save_yes_button)

  val occupancySaveNoButton: String
    get() = resources.getString(R.string.travel_occupancy_save_no_button)

  val saveChangesModalTitle: String
    get() = resources.getString(R.string.alert_dlg_save_title)

  val saveChangesModalText: String
    get() = resources.getString(R.string.alert_dlg_save_text)

  val saveChangesModalPositive: String
    get() = resources.getString(R.string.alert_dlg_save_positive)

  val saveChangesModalNegative: String
    get() = resources.getString(R.string.alert_dlg_save_negative)

  val buttonNext: String
    get() = resources.getString(R.string.travel_pref_button_next)

  val buttonSave: String
    get() = resources.getString(R.string.travel_pref_button_save)

  val buttonFinish: String
    get() = resources.getString(R.string.travel_pref_button_finish)

  val promptClosed: String
    get() = resources.getString(R.string.travel_pref_snackbar_prompt_closed)

  val promptClosedAction: String
    get() = resources.getString(R.string.travel_pref_snackbar_prompt_closed_action)
}
