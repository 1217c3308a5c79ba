/*
 * Composable object that calls Button.IconTextButton with the ic_video_play drawable and
 * ButtonComposable9Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.core.ui.R

internal object ButtonComposable9 {
    @Composable
    operator fun invoke() {
        // The label is read through stringResource from R.string.play_video during composition, so
        // it follows the current locale.
        Button.IconTextButton(
            text = stringResource(R.string.play_video),
            icon = R.drawable.ic_video_play,
            onClick = ButtonComposable9Click
        )
    }
}
