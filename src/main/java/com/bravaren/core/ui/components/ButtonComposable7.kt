/*
 * Composable object that calls Button.IconTextButtonM with a fixed 48 dp height modifier, the
 * "Call us" title, the R.drawable.ic_phone resource, Palette.black100 as background and
 * Palette.white100 as content color, and ButtonComposable7Click as the click handler.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Palette

internal object ButtonComposable7 {
    @Composable
    operator fun invoke() {
        Button.IconTextButtonM(
            modifier = Modifier.height(48.dp),
            title = "Call us",
            drawableResId = R.drawable.ic_phone,
            onClick = ButtonComposable7Click,
            backgroundColor = Palette.black100,
            contentColor = Palette.white100,
        )
    }
}
