/*
 * Shows a scrollable gifting overview modal whose text comes from a view model. The entry
 * composable asks the view model to build content for the given book-by and travel-by dates. It
 * draws nothing until the view model's state holds a UI model. Content then lays out a heading, a
 * description and one title and description pair per item in a single column.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import java.util.Date

@Composable
fun GiftingOverviewModal(bookBy: Date, travelBy: Date, model: GiftingOverviewViewModel = koinViewModel()) {
    // init with data
    LaunchedEffect(bookBy, travelBy) {
        // This block runs again only when either date changes, so recomposition alone does not
        // rebuild the model or resend the analytics event.
        model.initOverviewModal(bookBy, travelBy)
    }
    // This returns early and draws nothing while the state is still null, which is the case before
    // initOverviewModal has stored a model.
    val uiModel = model.overviewModalUiModel.collectWhenStarted().value ?: return
    Content(uiModel)
}

@Composable
private fun Content(model: GiftingOverviewModalUiModel) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.double),
        horizontalAlignment = Alignment.Start,
    ) {

        Text(model.title, style = LuxStyle.pageHeading)

        Text(model.description, style = LuxStyle.body)

        // Items keep their list order, and each title is followed directly by its description.
        model.items.forEach { item ->
            Text(item.title, style = LuxStyle.bodyMedium)
            Text(item.description, style = LuxStyle.body)
        }
    }

}

@Preview
@Composable
private fun GiftingOverviewModalPreview() {
    PreviewTheme {
        GiftingOverviewModal(Date(), Date())
    }
}
