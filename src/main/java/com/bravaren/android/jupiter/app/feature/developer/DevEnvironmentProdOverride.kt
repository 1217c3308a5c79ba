/*
 * Toggle callback that always selects the prod environment override, ignoring the checked value.
 */
package com.bravaren.android.jupiter.app.feature.developer

private class DevEnvironmentProdOverride(
    private val viewModel: DevOptionsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.setEnvironmentOverride(EnvironmentOverride.PROD)
    }
}
