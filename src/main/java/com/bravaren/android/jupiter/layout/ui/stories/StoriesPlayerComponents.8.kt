package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * Alpha byte 0xCC is 204 of 255, so the panel is about 80% opaque black and the blurred image only
 * faintly shows through.
 */
private val _blackWithAlphaBackground = Color(0xCC000000)

/**
 * Ending hint screen: a blurred background image under a dimmed panel
 * with options to start over from the first story or to exit.
 */
@Composable
private fun EndingHint(
    backgroundUrl: String,
    animateToFirst: () -> Unit,
    exit: () -> Unit
) {
    // Box children draw in order, so the blurred image sits underneath and the dimmed panel is
    // painted over it.
    Box(Modifier.fillMaxWidth()) {
        val imagePainter = backgroundUrl.createAnimatedPainter(ContentScale.Crop)
        Image(
            imagePainter,
            null,
            Modifier
                .fillMaxSize()
                .blur(Spacing.double)
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(_blackWithAlphaBackground)
                .scrollable(rememberScrollState(), orientation = Orientation.Vertical),
            contentAlignment = Alignment.Center,
        ) {
            // The Column wraps its content, and the Box centres the whole group, so Top
            // arrangement only stacks the items without extra gaps.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(R.string.stories_ending_text),
                    color = Lux.colors.primaryOnDarkSurface,
                    textAlign = TextAlign.Center,
                    style = LuxStyle.bodyMedium.copy(
                        lineHeight = LuxStyle.bodyMedium.lineHeight
                    )
                )

                VerticalSpacer(Spacing.triple)

                // Fraction 0.7 is taken from the width the Column passes down, e.g. a 400dp wide
                // panel gives 280dp buttons, and both buttons share it so they line up.
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.stories_ending_start_from_beginning),
                    modifier = Modifier.fillMaxWidth(fraction = .7f),
                    colorScheme = UIButtonColorScheme.Inverted,
                ) {
                    animateToFirst()
                }

                VerticalSpacer(Spacing.double)

                Button.Secondary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.stories_ending_return),
                    modifier = Modifier.fillMaxWidth(fraction = .7f),
                    contentColor = Lux.colors.primaryOnDarkSurface,
                ) {
                    exit()
                }
            }
        }
    }
}
