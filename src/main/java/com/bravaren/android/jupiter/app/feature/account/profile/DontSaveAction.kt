/*
 * Dialog callback that reports a declined save to the view model, handing over onBackPressed.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

internal class DontSaveAction(
    private val viewModel: MyProfileViewModel,
    private val onBackPressed: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.dialogDontSaveClicked(onBackPressed)
    }
}
