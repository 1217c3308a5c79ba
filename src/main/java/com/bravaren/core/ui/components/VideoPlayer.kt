/*
 * Draws a video seek bar and polls playback progress from an ExoPlayer. The bar shows the caller's
 * progress while playbackState is true, and its own remembered seek position otherwise. While the
 * user drags, each change calls startedSeek and then seek; on release, the last position is sent
 * again before endSeek. The two flows poll the player at fixed intervals and run until the
 * collector is cancelled.
 */
package com.bravaren.core.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.media3.exoplayer.ExoPlayer
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import dev.vivvvek.seeker.Seeker
import dev.vivvvek.seeker.SeekerDefaults
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Polling intervals in milliseconds, used by the flows below.
 */
private const val ProgressUpdatePeriod = 150L
private const val ProgressInSecondsUpdatePeriod = 250L

@Composable
fun VideoPlayerSeeker(
    playbackProgress: MutableState<Float>,
    playbackState: MutableState<Boolean>,
    startedSeek: () -> Unit,
    seek: (position: Float) -> Unit,
    endSeek: () -> Unit
) {
    // The seeker reports drag state through this source, which enlarges the thumb and makes it
    // visible only while dragging.
    val interactionSource = remember { MutableInteractionSource() }
    val isDragging by interactionSource.collectIsDraggedAsState()

    val thumbSize = animateDpAsState(
        targetValue = if (isDragging) Spacing.normal else Spacing.half,
        label = "video_seeker_thumb_radius"
    )

    val thumbTint = animateColorAsState(
        targetValue = if (isDragging) Color.White else Color.Transparent,
        label = "video_seeker_thumb_color"
    )

    // Seeded once, on first composition, from playbackProgress, and updated only by drag events.
    val seekPosition = remember {
        mutableStateOf(playbackProgress.value)
    }

    Seeker(
        modifier = Modifier.fillMaxWidth(),
        value = if (playbackState.value) playbackProgress.value else seekPosition.value,
        dimensions = SeekerDefaults.seekerDimensions(
            thumbRadius = thumbSize.value
        ),
        colors = SeekerDefaults.seekerColors(
            progressColor = Palette.white100,
            trackColor = Palette.white16,
            thumbColor = thumbTint.value,
        ),
        onValueChange = { progress ->
            startedSeek()
            seekPosition.value = progress
            seek(progress)
        },
        onValueChangeFinished = {
            seek(seekPosition.value)
            endSeek()
        },
        interactionSource = interactionSource
    )
}

/**
 * Waits before each emit, so the first value arrives after 150 ms; for example, 30000 ms of 120000
 * ms gives 0.25.
 */
fun ExoPlayer.progressFlow(): Flow<Float> = flow {
    while (true) {
        delay(ProgressUpdatePeriod)

        val currentPosition = currentPosition.coerceAtLeast(0L).toFloat()
        // The floor of 1 avoids dividing by zero or by a negative value while the duration is
        // unknown, which yields 0 instead.
        val duration = duration.coerceAtLeast(1L).toFloat()
        emit(currentPosition / duration)
    }
}

/**
 * Truncates milliseconds to whole seconds, so 1999 ms emits 1.
 */
fun ExoPlayer.progressInSecondsFlow(): Flow<Int> = flow {
    while (true) {
        delay(ProgressInSecondsUpdatePeriod)
        val progress = currentPosition.coerceAtLeast(0L)
        emit(TimeUnit.MILLISECONDS.toSeconds(progress).toInt())
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSeekBar() {
    // Passing false for playbackState makes the preview show seekPosition, seeded at 0.5.
    VideoPlayerSeeker(
        playbackProgress = remember { mutableStateOf(0.5f) },
        playbackState = remember { mutableStateOf(false) },
        startedSeek = {  },
        seek = { },
        endSeek = { }
    )
}
