/*
 * Play/pause toggle that decides from a Compose boolean state instead of asking the player.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class ToggleByStateAction(
    private val isPlayingState: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer
) : () -> Unit {
    override fun invoke() {
        // The state is only read here, never written, so while it is stale repeated calls repeat
        // the same action.
        if (isPlayingState.value) {
            exoPlayer.pause()
        } else {
            exoPlayer.play()
        }
    }
}
