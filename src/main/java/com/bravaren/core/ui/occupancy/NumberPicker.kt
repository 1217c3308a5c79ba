/*
 * Draws a stateless stepper row: a minus icon button, the current number as centered text, then a
 * plus icon button. The caller owns the value. It passes the number and the two enable flags, and
 * it gets a callback from each button. After a callback changes the value, the caller must supply
 * the new number, or the text stays the same.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.bravaren.core.ui.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

@Composable
fun NumberPicker(
    number: Int,
    isMinusEnabled: Boolean,
    isPlusEnabled: Boolean,
    minusAction: () -> Unit,
    plusAction: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dark theme wraps only each button, so the number text between them keeps the
        // surrounding theme.
        LuxTheme(darkTheme = true) {
            Button.IconButton(
                icon = R.drawable.ic_minus,
                enabled = isMinusEnabled,
                onClick = minusAction
            )
        }

        // The minimum width gives a short value such as 1 at least Spacing.triple of room between
        // the buttons; longer text can grow past it.
        Text(
            number.toString(),
            style = LuxStyle.control,
            textAlign = TextAlign.Center,
            modifier = Mod.brick.defaultMinSize(minWidth = Spacing.triple)
        )

        LuxTheme(darkTheme = true) {
            Button.IconButton(
                icon = R.drawable.ic_plus,
                enabled = isPlusEnabled,
                onClick = plusAction
            )
        }
    }
}

/**
 * Shows the two-digit value 99 with both buttons disabled, so the preview covers the disabled look
 * of the buttons.
 */
@Preview
@Composable
private fun NumberPickerPreview() {
    PreviewTheme {
        NumberPicker(
            number = 99,
            isMinusEnabled = false,
            isPlusEnabled = false,
            minusAction = {},
            plusAction = {}
        )
    }
}
