/*
 * Draws into the caller's row the my-destinations label and a manage-alerts link, each only when
 * its value is non-null. Unlike the trending row, the link does not depend on whether any
 * destinations are listed.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.theme.LuxStyle

internal class DestinationsFullWidthRowWithAlerts(
    private val model: DestinationsUiModel,
    private val viewModel: DestinationsViewModel,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        with(rowScope) {
            model.myDestinationsLabel?.let { label ->
                Text(
                    text = label,
                    style = LuxStyle.controlMedium,
                )
            }
            // A click anywhere in the link text calls the button's own onClick through
            // ManageAlertsClickAction.
            viewModel.manageAlerts?.let {
                ClickableText(
                    text = it.text.asAnnotated(),
                    style = LuxStyle.subscriptLink,
                    onClick = ManageAlertsClickAction(
                        button = it,
                    )
                )
            }
        }
    }
}
