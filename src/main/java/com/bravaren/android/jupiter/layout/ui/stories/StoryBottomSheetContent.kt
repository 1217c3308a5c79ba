/*
 * Composable body for a story's bottom sheet. It lays out a full-width column with the story's
 * inclusions, when it has any, and then a large primary button. The click action for that button
 * is built from the story and from the bottomSheetProvider callback this class receives. Sheet
 * changes therefore go through that callback.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetInclusionsBody
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Spacing

/**
 * bottomSheetProvider takes a nullable holder, and this class never calls it itself but only hands
 * it to the click action.
 */
internal class StoryBottomSheetContent(
    private val story: PlayerItemUiModel.StoryUiModel,
    private val bottomSheetProvider: (BottomSheetContentHolder?) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The horizontal Spacing.double padding applies to both children, and the button adds its
        // own vertical Spacing.double above and below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.double),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // When inclusions is null the sheet shows only the button.
            story.inclusions?.let {
                SheetInclusionsBody(
                    inclusions = it
                )
            }
            // The click closes the sheet, then opens the offer.
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.stories_view_offer),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Spacing.double),
                onClick = ShowBottomSheetAndViewOfferAction(
                    bottomSheetProvider = bottomSheetProvider,
                    story = story
                )
            )
        }
    }
}
