/*
 * No-argument callback that pauses the given ExoPlayer each time it runs.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.media3.exoplayer.ExoPlayer

internal class PauseAction(private val exoPlayer: ExoPlayer) : () -> Unit {
    override fun invoke() =
        exoPlayer.pause()
}
