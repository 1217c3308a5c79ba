/*
 * Wraps the content in a Box and paints a top-to-bottom gradient of the given colors over the
 * whole area.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

@Composable
fun GradientComposable(
    colors: List<Color>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier.drawWithContent {
            // The content is drawn before the rectangle, so the gradient sits on top of it, and
            // opaque colors would hide the content.
            drawContent()
            drawRect(
                Brush.verticalGradient(
                    colors
                )
            )
        },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
