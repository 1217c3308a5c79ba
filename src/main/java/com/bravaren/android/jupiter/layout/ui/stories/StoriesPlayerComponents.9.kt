package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

/**
 * Full-screen error for a story that failed to load. Both callbacks go straight to the buttons as
 * click handlers, so the caller decides what retrying or skipping does.
 */
@Composable
fun ErrorState(retry: () -> Unit, goToTheNext: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Palette.black100),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.stories_error_state_text),
            modifier = Mod.bucket,
            color = Lux.colors.primaryOnDarkSurface,
            textAlign = TextAlign.Center,
            style = LuxStyle.body,
        )
        VerticalSpacer(value = Spacing.double)
        // Both buttons take 70% of the column width, so they have the same width and sit centred
        // one above the other.
        Button.Primary(
            size = Button.Size.Large,
            title = stringResource(id = R.string.stories_error_state_retry),
            modifier = Modifier.fillMaxWidth(0.7f),
            colorScheme = UIButtonColorScheme.Inverted,
            onClick = retry,
        )
        VerticalSpacer(value = Spacing.double)
        // The text colour is set explicitly to primaryOnDarkSurface, the same colour as the
        // message above, against the black100 background.
        Button.Secondary(
            size = Button.Size.Large,
            title = stringResource(id = R.string.stories_error_state_go_next),
            textColor = Lux.colors.primaryOnDarkSurface,
            onClick = goToTheNext,
            modifier = Modifier.fillMaxWidth(0.7f),
        )
    }
}

/**
 * Renders the player overlay alone with fixed state: paused, not muted, index 0, and the sheet and
 * info panels hidden.
 */
@Preview
@Composable
private fun PreviewStoriesPlayer() {
    Column(
        modifier = Modifier.background(Color.Red),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Overlay(
            previewStory,
            false,
            onClose = {},
            progress = remember { mutableFloatStateOf(50f) },
            showSheet = remember { mutableStateOf(false) },
            showInfo = remember { mutableStateOf(false) },
            index = remember { mutableIntStateOf(0) },
            onNext = {},
            onPrevious = {},
            muted = false,
            paused = true,
            onBook = {},
            onShare = {},
            onSave = {},
        )
    }
}
