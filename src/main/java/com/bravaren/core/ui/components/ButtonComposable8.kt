/*
 * Composable object that passes only a fixed title and ButtonComposable8Click to
 * Button.PreferenceButton.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable8 {
    @Composable
    operator fun invoke() {
        Button.PreferenceButton(
            title = "Chose you preference",
            onClick = ButtonComposable8Click
        )
    }
}
