package com.bravaren.core.ui.navigation

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset

object Spec {

    private const val duration = 400
    /**
     * A slide waits 1 ms and then runs 400 ms, so it ends after 401 ms.
     */
    private const val delay = 1

    /**
     * How long a slide takes from start to end: its delay plus its duration.
     */
    internal const val TRANSITION_MILLIS: Long = 0L + delay + duration

    val slide: TweenSpec<IntOffset> =
        tween(
            durationMillis = duration,
            delayMillis = delay
        )

    val fade: SpringSpec<Float> =
        spring()

}
