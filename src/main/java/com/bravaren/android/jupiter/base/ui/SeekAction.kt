/*
 * Seeks the player to a fraction of its duration.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.media3.exoplayer.ExoPlayer

internal class SeekAction(private val player: ExoPlayer) : (Float) -> Unit {
    override fun invoke(p: Float) {
        val duration = player.duration
        // For example, p of 0.25 with a 60000 ms duration seeks to 15000 ms.
        val newPos = (duration * p).toLong()
        player.seekTo(newPos)
    }
}
