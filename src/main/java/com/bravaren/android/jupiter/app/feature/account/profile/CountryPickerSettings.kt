/*
 * Holds the two fixed setups of the country picker: the account one shows currency with the
 * account hint string, the profile one hides currency with the profile hint. Instances come only
 * from these companion factories, since the constructor is private.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.annotation.StringRes

import com.bravaren.android.jupiter.app.R

class CountryPickerSettings private constructor(
    val showCurrency: Boolean,
    @StringRes val descriptionStringResourceId: Int
) {
    companion object {
        fun account(): CountryPickerSettings {
            return CountryPickerSettings(
                true,
                R.string.country_picker_hint_account
            )
        }

        fun profile(): CountryPickerSettings {
            return CountryPickerSettings(
                false,
                R.string.country_picker_hint_profile
            )
        }
    }
}
