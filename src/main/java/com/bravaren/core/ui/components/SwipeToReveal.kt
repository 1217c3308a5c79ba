package com.bravaren.core.ui.components

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

private const val DefaultAnimationDurationMillis = 200
private const val SwipeThresholdRatio = 0.25f

/**
 * The Box with support for revealing content in the background via a right-to-left swipe gesture. Useful for presenting the user with secondary actions.
 *
 * @param background The view displayed in the background, in the BoxScope context. This will not be displayed unless the view is swiped open.
 * @param foreground The default, on-screen content displayed in the foreground in the BoxScope. Can be swiped to reveal the background content.
 * @param state The state to track and manage updates to the Swipeable state.
 */
@Composable
fun SwipeBox(
	modifier: Modifier = Modifier,
	state: SwipeBoxState = rememberSwipeBoxState(),
	background: @Composable BoxScope.() -> Unit,
	foreground: @Composable BoxScope.() -> Unit
) {
	val coroutineScope = rememberCoroutineScope()

	Layout(
		modifier = modifier,
		content = {
			Box(content = background)
			Box(modifier = Modifier
				.absoluteOffset { IntOffset(state.offset.coerceAtMost(0f).roundToInt(), 0) }
				.draggable(
					state = state.draggableState,
					orientation = Orientation.Horizontal,
					enabled = state.enabled,
					onDragStarted = { coroutineScope.launch { state.handleDragStarted() } },
					onDragStopped = { coroutineScope.launch { state.handleDragStopped() } }
				)
				.background(Color.White),
				content = foreground)
		}
	) { measurables, constraints ->
		val foregroundPlaceable = measurables[1].measure(constraints.copy(minWidth = 0, minHeight = 0))
		// Measured after the foreground so its height can be capped at the foreground's height;
		// the background never makes the row taller. Index 0 is the background because it is
		// emitted first.
		val backgroundPlaceable = measurables[0].measure(
			constraints.copy(minWidth = 0, minHeight = 0, maxHeight = foregroundPlaceable.height))

		// Written on every measure pass, so the state always holds the current background width.
		state.backgroundWidthPx = backgroundPlaceable.width
		// Only the foreground's size counts here, so the background never widens the box.
		layout(foregroundPlaceable.width, foregroundPlaceable.height) {
			// The background sits against the right edge, underneath the foreground
			backgroundPlaceable.place(foregroundPlaceable.width - backgroundPlaceable.width, 0)
			// Placed last so it draws over the background. Its offset is clamped to zero or less,
			// so it can only slide left.
			foregroundPlaceable.place(0, 0)
		}
	}
}

/**
 * Both parameters are read only when the state is created. Changing them has no effect until the
 * key changes.
 */
@Composable
fun rememberSwipeBoxState(key: Any? = null,
                          durationMillis: Int = DefaultAnimationDurationMillis,
                          swipeThresholdRatio: Float = SwipeThresholdRatio) =
	remember(key) { SwipeBoxState(durationMillis, swipeThresholdRatio) }

/**
 * Holds how far the foreground of a [SwipeBox] is slid left (offset is 0 when closed and
 * -backgroundWidthPx when fully open). A drag released past [swipeThresholdRatio] of the
 * background's width opens the box; a shorter one closes it again.
 */
@Stable
class SwipeBoxState(
	private val durationMillis: Int = DefaultAnimationDurationMillis,
	private val swipeThresholdRatio: Float = SwipeThresholdRatio,
) {
	var offset: Float by mutableFloatStateOf(0f)
		private set

	var backgroundWidthPx: Int by mutableIntStateOf(0)

	var enabled: Boolean by mutableStateOf(true)

	val draggableState = DraggableState { delta ->
		offset = (offset + delta).coerceIn(-backgroundWidthPx.toFloat(), 0f)
	}

	/**
	 * Nothing needs preparing when a drag starts: the offset follows the finger from where it is.
	 */
	suspend fun handleDragStarted() = Unit

	suspend fun handleDragStopped() {
		if (-offset > backgroundWidthPx * swipeThresholdRatio) open() else close()
	}

	suspend fun open() = animateTo(-backgroundWidthPx.toFloat())

	/**
	 * Slides the foreground back over the background.
	 */
	suspend fun close() = animateTo(0f)

	private suspend fun animateTo(target: Float) {
		animate(
			initialValue = offset,
			targetValue = target,
			animationSpec = tween(durationMillis),
		) { value, _ -> offset = value }
	}
}
