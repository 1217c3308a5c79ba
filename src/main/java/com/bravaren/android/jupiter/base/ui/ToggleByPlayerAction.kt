/*
 * Play/pause toggle that decides from the player's own isPlaying flag, so it needs no outside
 * state.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.media3.exoplayer.ExoPlayer

internal class ToggleByPlayerAction(private val exoPlayer: ExoPlayer) : () -> Unit {
    override fun invoke() {
        if (exoPlayer.isPlaying) {
            exoPlayer.pause()
        } else {
            exoPlayer.play()
        }
    }
}
