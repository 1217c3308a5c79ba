/*
 * Hands each phone value it receives to the view model's phone updater.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

class UpdatePhoneCallback(
    private val viewModel: MyProfileViewModel,
) : (String) -> Unit {
    override fun invoke(phone: String) {
        viewModel.updatePhone(phone)
    }
}
