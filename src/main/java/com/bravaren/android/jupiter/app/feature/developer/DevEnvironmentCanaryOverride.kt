/*
 * Toggle callback that always selects the canary environment override, ignoring the checked value.
 */
package com.bravaren.android.jupiter.app.feature.developer

private class DevEnvironmentCanaryOverride(
    private val viewModel: DevOptionsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setEnvironmentOverride(EnvironmentOverride.CANARY)
    }
}
