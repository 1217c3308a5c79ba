/*
 * Forwards each first name value it receives to the view model's first-name updater.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

class UpdateFirstNameCallback(
    private val viewModel: MyProfileViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.updateFirstName(name)
    }
}
