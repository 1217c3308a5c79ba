/*
 * Holds two composable lambdas as shared instances: one empty, one showing InsuranceDialog with
 * fixed sample data.
 */
package com.bravaren.feature.insurance

import androidx.compose.runtime.Composable

object ComposableSingletonsInsuranceDialog {
    /**
     * Draws nothing when invoked.
     */
    internal val `lambda-1`: @Composable () -> Unit = {}
    /**
     * Both callbacks are empty lambdas that ignore every event.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        InsuranceDialog(
            model = InsuranceUiDialog(
                title = "Select travellers aged 65 - 80 years",
                options = listOf("None", "1 traveller", "2 travellers"),
                selected = 1,
                onSelect = {},
                onCancel = {}
            )
        )
    }
}
