/*
 * Renders CalendarFooter in its sold-out state with fixed sample text and a default CalendarMode;
 * priceSummary and onConfirm are omitted, so CalendarFooterUiModel's defaults apply.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R

internal val CalendarFooterSoldOutLambda: @Composable () -> Unit = {
    CalendarFooter(
        footer =
            CalendarFooterUiModel(
                dateRange = stringResource(R.string.date_range, "Thu, 2 Feb", "Sat, 4 Feb"),
                soldOut =
                    remember {
                        // The state is seeded with a non-null SoldOutUiModel, and remember keeps
                        // this same MutableState across recompositions.
                        mutableStateOf(
                            CalendarFooterUiModel.SoldOutUiModel(
                                message = "This room is sold out on your dates.",
                                link = "View availability for all rooms",
                            ),
                        )
                    },
            ),
        mode = CalendarMode(),
    )
}
