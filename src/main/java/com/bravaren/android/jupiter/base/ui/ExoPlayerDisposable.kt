/*
 * Compose effect result that shuts down an ExoPlayer and detaches its lifecycle observer when the
 * effect leaves composition.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
    private val exoPlayer: ExoPlayer,
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Playback is switched off and stopped before release, and the player cannot be used again
        // after release.
        exoPlayer.playWhenReady = false
        exoPlayer.stop()
        exoPlayer.release()
        lifecycle.removeObserver(lifecycleObserver)
    }
}
