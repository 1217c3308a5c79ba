/*
 * Lets the user drag content vertically inside a full-size box. The box height sets the travel
 * distance, a remembered swipe state tracks the drag, and a coroutine calls a callback when the
 * upper or lower anchor becomes the target.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

@Composable
fun SwipeableContent(
    modifier: Modifier,
    content: @Composable () -> Unit,
    swipedUp: () -> Unit,
    swipedDown: () -> Unit
) {
    BoxWithConstraints(modifier) {
        val distance = constraints.maxHeight.toFloat()
        // In a 1000 px tall box, content rests at 0 (Idle), rises to -1000 (SwipingUp) or drops to
        // +1000 (SwipingDown).
        val anchors = mapOf(
            0f to SwipeState.Idle,
            -distance to SwipeState.SwipingUp,
            distance to SwipeState.SwipingDown
        )

        val state = rememberSwipeableState(SwipeState.Idle)

        LaunchedEffect(state) {
            // Emits on each target change, which can occur mid-drag; a return to Idle calls
            // nothing.
            snapshotFlow { state.targetValue }.collect {
                when (it) {
                    SwipeState.SwipingUp -> swipedUp()
                    SwipeState.SwipingDown -> swipedDown()
                    else -> Unit
                }
            }
        }

        // With a 1000 px box, a drag past 300 px makes that anchor the target; the offset moves
        // the content with the drag.
        val gestureModifier = Modifier
            .fillMaxSize()
            .swipeable(
                state = state,
                anchors = anchors,
                orientation = Orientation.Vertical,
                thresholds = { _, _ -> FractionalThreshold(0.3f) }
            )
            .offset { IntOffset(0, state.offset.value.roundToInt()) }

        Box(gestureModifier) {
            content()
        }
    }
}
private enum class SwipeState {
    Idle, SwipingUp, SwipingDown
}
