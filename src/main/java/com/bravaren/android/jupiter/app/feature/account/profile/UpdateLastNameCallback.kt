/*
 * Passes each last name value straight to the view model's updater.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

class UpdateLastNameCallback(
    private val viewModel: MyProfileViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.updateLastName(name)
    }
}
