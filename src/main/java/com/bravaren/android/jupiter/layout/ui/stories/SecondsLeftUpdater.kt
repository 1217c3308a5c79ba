/*
 * Suspending callback that turns a count of elapsed whole seconds into the seconds remaining, and
 * stores the result in a Compose int state.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

class SecondsLeftUpdater(
    private val secondsLeft: MutableIntState, private val exoPlayer: ExoPlayer
) : suspend (Int) -> Unit {
    override suspend fun invoke(value: Int) {
        // contentDuration is in milliseconds and integer division truncates it: 15500 ms with
        // value 4 gives 15 - 4 = 11.
        secondsLeft.intValue = (exoPlayer.contentDuration / 1000).toInt() - value
    }
}
