/*
 * Holds one shared composable lambda that takes a Brush and draws a Box filling all available
 * space, painted with that brush as its background.
 */
package com.bravaren.android.jupiter.layout.ui.components.stories

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

object ComposableSingletonsStoriesCarouselComponentsKt {

    internal val lambda1: @Composable (Brush) -> Unit = { gradientBackground ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(brush = gradientBackground)
        )
    }

}
