/*
 * Adapts the view model's phone prefix click handler into a plain no-argument lambda.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

class PhonePrefixClickCallback(
    private val viewModel: MyProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onPhonePrefixClicked()
    }
}
