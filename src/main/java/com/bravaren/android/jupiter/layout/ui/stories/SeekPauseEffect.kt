/*
 * Marks a seek as started, waits 50 ms, then pauses the player, so the flag is set before playback
 * stops.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal class SeekPauseEffect(
    private val isSeekInProgress: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer
) : suspend () -> Unit {
    override suspend fun invoke() {
        isSeekInProgress.value = true
        delay(timeMillis = 50)
        exoPlayer.pause()
    }
}
