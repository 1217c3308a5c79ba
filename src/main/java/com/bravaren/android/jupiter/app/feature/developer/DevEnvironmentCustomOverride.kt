/*
 * Toggle callback that always selects the custom environment override, ignoring the checked value.
 */
package com.bravaren.android.jupiter.app.feature.developer

private class DevEnvironmentCustomOverride(
    private val viewModel: DevOptionsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setEnvironmentOverride(EnvironmentOverride.CUSTOM)
    }
}
