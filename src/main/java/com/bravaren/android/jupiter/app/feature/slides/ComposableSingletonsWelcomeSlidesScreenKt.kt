/*
 * Holds the page content for the welcome slides pager. For each page index it draws the animated
 * asset of slides[page], cropped to fill the page. A page index outside slides would throw.
 */
package com.bravaren.android.jupiter.app.feature.slides

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bravaren.core.ui.components.createAnimatedPainter

object ComposableSingletonsWelcomeSlidesScreenKt {

    // Page content of the welcome slides pager: the slide's animated asset filling the page
    internal val lambda1: @Composable PagerScope.(Int) -> Unit = { page ->
        Image(
            painter = createAnimatedPainter(slides[page].assetId, ContentScale.Crop),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
