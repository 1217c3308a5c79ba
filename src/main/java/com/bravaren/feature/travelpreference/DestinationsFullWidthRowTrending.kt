/*
 * Draws into the caller's row a heading and, only when the user's destination list is empty, a
 * clickable manage-alerts link. Clicking the link calls the button's own onClick through
 * ManageAlertsClickAction.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.feature.travelpreference.components.MultiSelectionRowUiModel

internal class DestinationsFullWidthRowTrending(
    private val model: DestinationsUiModel,
    private val viewModel: DestinationsViewModel,
    private val myDestinationsRows: State<List<MultiSelectionRowUiModel>>,
) {
    /**
     * Reading myDestinationsRows.value during composition subscribes this call to that State, so
     * the link appears or disappears as the list changes.
     */
    @Composable
    fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // The heading is shown only when myDestinationsLabel is set, but its text comes from
            // trendingDestinationsLabel.
            model.myDestinationsLabel?.let { label ->
                Text(
                    text = model.trendingDestinationsLabel.orEmpty(),
                    style = LuxStyle.controlMedium,
                )
            }
            // The manage alerts link appears here only when no destinations of the user are listed above.
            if (myDestinationsRows.value.isEmpty() && model.myDestinationsLabel != null) {
                // When manageAlerts is null, no link is drawn even if the list is empty.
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
}
