// Stand-in for seeker (dev.vivvvek:seeker), a Compose seek bar, which no registry here serves.
// Only what the app calls: Seeker, SeekerColors, SeekerDefaults.seekerColors/seekerDimensions. It draws a
// track, a progress line and a thumb, and reports taps and drags as values in [range].
package dev.vivvvek.seeker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

interface SeekerColors {
    @Composable fun progressColor(enabled: Boolean): State<Color>
    @Composable fun trackColor(enabled: Boolean): State<Color>
    @Composable fun thumbColor(enabled: Boolean): State<Color>
    @Composable fun readAheadColor(enabled: Boolean): State<Color>
}

interface SeekerDimensions {
    @Composable fun trackHeight(): State<Dp>
    @Composable fun progressHeight(): State<Dp>
    @Composable fun thumbRadius(): State<Dp>
}

@Immutable
private class DefaultSeekerColors(
    val progress: Color,
    val track: Color,
    val disabledProgress: Color,
    val disabledTrack: Color,
    val thumb: Color,
    val disabledThumb: Color,
    val readAhead: Color,
) : SeekerColors {
    @Composable override fun progressColor(enabled: Boolean) = rememberUpdatedState(if (enabled) progress else disabledProgress)
    @Composable override fun trackColor(enabled: Boolean) = rememberUpdatedState(if (enabled) track else disabledTrack)
    @Composable override fun thumbColor(enabled: Boolean) = rememberUpdatedState(if (enabled) thumb else disabledThumb)
    @Composable override fun readAheadColor(enabled: Boolean) = rememberUpdatedState(readAhead)
}

@Immutable
private class DefaultSeekerDimensions(val track: Dp, val progress: Dp, val thumb: Dp) : SeekerDimensions {
    @Composable override fun trackHeight() = rememberUpdatedState(track)
    @Composable override fun progressHeight() = rememberUpdatedState(progress)
    @Composable override fun thumbRadius() = rememberUpdatedState(thumb)
}

object SeekerDefaults {
    @Composable
    fun seekerColors(
        progressColor: Color = Color(0xFF6200EE),
        trackColor: Color = Color(0xFFBDBDBD),
        disabledProgressColor: Color = progressColor.copy(alpha = 0.38f),
        disabledTrackColor: Color = trackColor.copy(alpha = 0.38f),
        thumbColor: Color = progressColor,
        disabledThumbColor: Color = disabledProgressColor,
        readAheadColor: Color = trackColor.copy(alpha = 0.6f),
    ): SeekerColors = DefaultSeekerColors(
        progressColor, trackColor, disabledProgressColor, disabledTrackColor, thumbColor, disabledThumbColor, readAheadColor
    )

    @Composable
    fun seekerDimensions(
        trackHeight: Dp = 4.dp,
        progressHeight: Dp = trackHeight,
        thumbRadius: Dp = 8.dp,
    ): SeekerDimensions = DefaultSeekerDimensions(trackHeight, progressHeight, thumbRadius)
}

/**
 * This stub always draws one unbroken track. The library's Seeker can also split the track into
 * segments, and this stub has no parameter for that.
 */
@Composable
fun Seeker(
    modifier: Modifier = Modifier,
    value: Float,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    readAheadValue: Float = range.start,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (() -> Unit)? = null,
    enabled: Boolean = true,
    colors: SeekerColors = SeekerDefaults.seekerColors(),
    dimensions: SeekerDimensions = SeekerDefaults.seekerDimensions(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    val span = (range.endInclusive - range.start).takeIf { it > 0f } ?: 1f
    fun fraction(v: Float) = ((v.coerceIn(range.start, range.endInclusive) - range.start) / span)

    var widthPx by remember { mutableFloatStateOf(0f) }
    var dragX by remember { mutableFloatStateOf(0f) }
    val onChange by rememberUpdatedState(onValueChange)
    val onFinished by rememberUpdatedState(onValueChangeFinished)
    fun valueAt(x: Float) = range.start + (x / widthPx.coerceAtLeast(1f)).coerceIn(0f, 1f) * span

    val thumbRadius by dimensions.thumbRadius()
    val trackHeight by dimensions.trackHeight()
    val progressHeight by dimensions.progressHeight()
    val trackColor by colors.trackColor(enabled)
    val progressColor by colors.progressColor(enabled)
    val thumbColor by colors.thumbColor(enabled)
    val readAheadColor by colors.readAheadColor(enabled)

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(maxOf(thumbRadius * 2, trackHeight, 24.dp))
            .onSizeChanged { widthPx = it.width.toFloat() }
            .pointerInput(enabled, range) {
                if (enabled) detectTapGestures { offset ->
                    onChange(valueAt(offset.x))
                    onFinished?.invoke()
                }
            }
            .draggable(
                state = rememberDraggableState { delta ->
                    dragX = (dragX + delta).coerceIn(0f, widthPx)
                    onChange(valueAt(dragX))
                },
                orientation = Orientation.Horizontal,
                enabled = enabled,
                interactionSource = interactionSource,
                onDragStarted = { start ->
                    dragX = start.x
                    onChange(valueAt(dragX))
                },
                onDragStopped = { onFinished?.invoke() },
            )
    ) {
        val y = size.height / 2
        val end = size.width
        drawLine(trackColor, Offset(0f, y), Offset(end, y), trackHeight.toPx(), StrokeCap.Round)
        drawLine(readAheadColor, Offset(0f, y), Offset(end * fraction(readAheadValue), y), trackHeight.toPx(), StrokeCap.Round)
        val x = end * fraction(value)
        drawLine(progressColor, Offset(0f, y), Offset(x, y), progressHeight.toPx(), StrokeCap.Round)
        drawCircle(thumbColor, thumbRadius.toPx(), Offset(x, y))
    }
}
