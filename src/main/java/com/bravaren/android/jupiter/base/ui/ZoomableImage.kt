/*
 * Draws a Coil painter filling its parent, with pinch-zoom up to three times; it has no content
 * description, so accessibility services skip it.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImagePainter
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@Composable
fun ZoomableImage(painter: AsyncImagePainter) {
    Image(
        painter = painter,
        contentDescription = null,
        // Set the modifier to allow zooming
        modifier = Modifier
            .fillMaxSize()
            .zoomable(
                zoomState = rememberZoomState(
                    maxScale = 3f
                )
            )
    )
}
