/*
 * Zero-argument click callback forwarding to the view model's country handler.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

internal class CountryClickAction(
        private val viewModel: MyProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.countryClicked()
    }
}
