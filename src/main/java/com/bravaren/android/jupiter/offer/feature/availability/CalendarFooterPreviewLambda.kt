/*
 * Builds a CalendarFooter preview from fixed sample data: a date range formatted from two literal
 * day strings, an empty sold-out state, a single price from UIPreview and an enabled continue
 * button. It is shown with a default CalendarMode.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.price.getSinglePrice
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.UIPreview

internal val CalendarFooterPreviewLambda: @Composable () -> Unit = {
    val datesLabel = stringResource(R.string.date_range, "Thu, 2 Feb", "Sat, 4 Feb")
    val soldOut = remember { mutableStateOf<CalendarFooterUiModel.SoldOutUiModel?>(null) }
    val ctaBlock = UIPreview.getSinglePrice()
    val button =
        UIButton<Unit>(
            text = stringResource(id = R.string.button_continue),
            enabled = true,
        )
    CalendarFooter(
        footer =
            CalendarFooterUiModel(
                dateRange = datesLabel,
                soldOut = soldOut,
                priceSummary = ctaBlock,
                onConfirm = button,
            ),
        mode = CalendarMode(),
    )
}
