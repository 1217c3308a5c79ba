/*
 * Draws a shimmer placeholder shaped like an offer tile while results load.
 * OfferTileLoadingSkeleton fills the available space with a Surface and passes the brush from
 * LoadingSkeleton to ShimmerItem, which fills every block with that same brush.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.theme.Spacing

/**
 * Small skeleton placeholder for loading of tile card.
 */
@Composable
fun OfferTileLoadingSkeleton() {

    Surface(modifier = Modifier.fillMaxSize()) {
        // The content lambda receives a Brush, which is handed on unchanged.
        LoadingSkeleton {
            ShimmerItem(it)
        }
    }
}

@Composable
private fun ShimmerItem(brush: Brush) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Because fillMaxWidth comes first, the block stays full width and size only fixes its
        // height at 200 dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .size(200.dp)
                .background(brush = brush)
        )
        VerticalSpacer(Spacing.double)
        // Padding applies before fillMaxWidth(0.5f), so on a 360 dp width the bar is (360 - 40) *
        // 0.5 = 160 dp wide.
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(0.5f)
                .height(Spacing.double)
                .background(brush = brush)
        )
        // Two full-width bars, each preceded by a spacer.
        repeat(2) {
            VerticalSpacer(Spacing.double)
            Box(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(Spacing.double)
                    .background(brush = brush)
            )
        }
        // Leaves 40 dp of empty space below the last bar.
        VerticalSpacer(40.dp)
    }
}
