/*
 * Ends a Compose DisposableEffect by turning off play-when-ready, stopping the ExoPlayer, and then
 * releasing it, in that order.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposer(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.playWhenReady = false
        exoPlayer.stop()
        exoPlayer.release()
    }
}
