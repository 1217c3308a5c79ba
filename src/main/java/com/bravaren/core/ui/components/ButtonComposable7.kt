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
        // Height is fixed at 48dp. Background and text colors are set here, while
        // ButtonComposable9 leaves both to the button's defaults.
        Button.IconTextButton(
            modifier = Modifier.height(48.dp),
            isVertical = true,
            text = "Call us",
            iconResId = R.drawable.ic_phone,
            onClick = ButtonComposable7Click,
            backgroundColor = Palette.black100,
            textColor = Palette.white100,
        )
    }
}
