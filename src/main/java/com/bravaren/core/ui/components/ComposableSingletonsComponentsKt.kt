/*
 * Provides a RowScope composable that writes one centred label for each entry of the
 * calendar_weekdays string array, in array order.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.style.TextAlign
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Lux

// Weekday header row content for the calendar.
object ComposableSingletonsComponentsKt {
    internal val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        // Each Text has weight 1f, so the row splits its width equally among the entries. An empty
        // array draws nothing.
        stringArrayResource(id = R.array.calendar_weekdays).forEach {
            Text(
                text = it,
                modifier = Modifier.weight(1f),
                color = Lux.colors.primaryContent,
                textAlign = TextAlign.Center
            )
        }
    }
}
