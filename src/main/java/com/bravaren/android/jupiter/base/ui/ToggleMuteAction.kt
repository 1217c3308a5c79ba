/*
 * Mute toggle that sets any volume above zero to 0 and a zero volume to 1.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.media3.exoplayer.ExoPlayer

internal class ToggleMuteAction(private val exoPlayer: ExoPlayer) : () -> Unit {
    override fun invoke() {
        if (exoPlayer.volume > 0f) {
            // The earlier level is not kept, so 0.4 mutes to 0 and then comes back as 1.
            exoPlayer.volume = 0f
        } else {
            exoPlayer.volume = 1f
        }
    }
}
