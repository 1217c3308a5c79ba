/*
 * No-argument callback that starts or resumes playback on the given ExoPlayer.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.media3.exoplayer.ExoPlayer

internal class PlayAction(private val exoPlayer: ExoPlayer) : () -> Unit {
    override fun invoke() =
        exoPlayer.play()
}
