/*
 * Reverse of the pause effect: it resumes playback, waits 50 ms, then clears the seek flag, so the
 * flag stays set until play() has been called.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal class SeekResumeEffect(
    private val exoPlayer: ExoPlayer,
    private val isSeekInProgress: MutableState<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        exoPlayer.play()
        delay(timeMillis = 50)
        isSeekInProgress.value = false
    }
}
