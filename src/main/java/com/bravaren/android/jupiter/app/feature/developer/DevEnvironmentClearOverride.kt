/*
 * Toggle callback that clears any environment override by passing null, whatever checked is.
 */
package com.bravaren.android.jupiter.app.feature.developer

private class DevEnvironmentClearOverride(
    private val viewModel: DevOptionsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setEnvironmentOverride(null)
    }
}
