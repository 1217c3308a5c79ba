/*
 * Lists the entry points of the travel preference flow; only Edit and EditFromExploreLERE carry a
 * trigger string.
 */
package com.bravaren.feature.travelpreference

enum class TravelPreferenceMode(val trigger: String? = null) {
    Onboarding,
    OnboardingFromAccount,
    Edit(trigger = "account_menu_option"),
    EditFromExploreDestinations,
    EditFromExploreHolidayTypes,
    EditFromExploreLERE(trigger = "lere_explore_top_picks")
}
