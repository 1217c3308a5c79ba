/*
 * Renders the watchlist part of the developer screen from DevOptionsViewModel: a button per Batch
 * that opens its listing, a listing button for the recommended batch once a response arrives, and
 * a reset for destination alert prompt data. The recommendation request fires on first composition
 * and its result returns through recommendationsFlow, observed while the screen is started. Both
 * listing buttons hand the view model a batch id string.
 */
package com.bravaren.android.jupiter.app.feature.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
internal fun DevCommunication(viewModel: DevOptionsViewModel) {

    val response by viewModel.recommendationsFlow.collectWhenStarted()
    // Keyed on Unit, so the request runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.watchlistRecommendation() }

    Column(
        modifier = Mod
            .frame.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Watchlist Batch (1-6)", style = LuxStyle.subHeadingMedium)
        Batch.entries.forEachIndexed { index, batch ->
            Button.Secondary(
                size = Button.Size.Medium,
                text = batch.listing,
                modifier = Modifier.fillMaxWidth(),
                false,
                onClick = { viewModel.watchlistListing("${index + 1}") },
            )
        }

        Spacer(modifier = Mod.stick)
        Text("Watchlist Recommendations", style = LuxStyle.subHeadingMedium)

        // While the flow holds null the fallback text shows; otherwise batchId comes from the
        // response itself.
        response?.run {
            Button.Secondary(
                size = Button.Size.Large,
                modifier = Modifier.fillMaxWidth(),
                text = "Listing Page",
                onClick = { viewModel.watchlistListing(batchId) },
            )
        } ?: run {
            Text("No recommendations", style = LuxStyle.subscriptLite)
        }

        Spacer(modifier = Mod.stick)
        Text("Watchlist alert controls", style = LuxStyle.subHeadingMedium)
        Button.Secondary(
            size = Button.Size.Large,
            modifier = Modifier.fillMaxWidth(),
            text = "Reset destination alert prompt data",
            onClick = { viewModel.resetDestinationAlertData() },
        )
    }
}
