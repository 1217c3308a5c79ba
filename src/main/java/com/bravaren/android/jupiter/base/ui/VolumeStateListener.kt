/*
 * Player listener that keeps a boolean Compose state true while the volume is above zero and false
 * at zero.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class VolumeStateListener internal constructor(private val volumeState: MutableState<Boolean>) : Player.Listener {
    override fun onVolumeChanged(volume: Float) {
        volumeState.value = volume > 0f
    }
}
