/*
 * Builds the content of a bottom sheet that explains swiping between rooms, showing an animated
 * hint, a centred description and a primary button stacked in a full-width column. The button only
 * runs the caller's close lambda, so the caller has to dismiss the sheet. The private animated
 * hint is used only by this content.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

@Composable
fun SwipingHintBottomSheetContent(close: () -> Unit) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HorizontalSpacer(width = Spacing.double)
        AnimatedSwipingHint()
        // The text fills the width, so the centred alignment holds even for lines shorter than the
        // column.
        Text(text = stringResource(id = R.string.room_swipe_hint_desc), modifier = Modifier.fillMaxWidth(), style = LuxStyle.body2, textAlign = TextAlign.Center)
        VerticalSpacer(Spacing.triple)
        // Tapping passes the click straight to close and does nothing else here.
        Button.Primary(
            size = Button.Size.Large,
            text = stringResource(R.string.room_swipe_hint_cta),
            onClick = close,
        )
        // Leaves the same space below the button as above it.
        VerticalSpacer(Spacing.triple)
    }
}

@Composable
private fun AnimatedSwipingHint() {
    // Decorative image at a fixed 130.dp square, since contentDescription is null. The animated
    // painter gets Crop, while the Image itself scales with Inside.
    Image(
        painter = createAnimatedPainter(R.drawable.swipe_hint, contentScale = ContentScale.Crop),
        contentDescription = null,
        modifier = Modifier.size(130.dp),
        contentScale = ContentScale.Inside,
    )
}
