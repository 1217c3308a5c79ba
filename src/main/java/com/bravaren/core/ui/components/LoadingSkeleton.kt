package com.bravaren.core.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.bravaren.core.ui.theme.ShimmeringAnimationBrush

private const val _translateInitialOffset = 0f
/**
 * The gradient's end edge sweeps from 0 to 3000 px on each cycle.
 */
private const val _translateTargetOffset = 3000f

/**
 * A composable that displays a loading skeleton UI with a shimmering animation.
 *
 * This composable wraps any shape you want to display during loading and applies a
 * shimmer effect to indicate that content is loading.
 *
 * Example usage:
 * ```
 * LoadingSkeleton {
 *     Box(
 *         modifier = Modifier
 *             .width(200.dp)
 *             .height(40.dp)
 *             .background(it, RoundedCornerShape(4.dp))
 *     )
 * }
 * ```
 *
 * @param isDark Whether the dark theme should be used for the shimmer gradient
 * @param item The skeleton UI element wrapped in a background brush from the shimmer animation
 */
@Composable
fun LoadingSkeleton(
    isDark: Boolean = false,
    item: @Composable (Brush) -> Unit,
) {
    // The colour shades of the themed brush become the gradient stops.
    ShimmerAnimation(colors = ShimmeringAnimationBrush.themed(isDark).colorShades, item = item)
}

@Composable
fun ShimmerAnimation(
    colors: List<Color>,
    item: @Composable (Brush) -> Unit,
    durationMillis: Int = 1200,
) {

    val transition = rememberInfiniteTransition()

    // Restart jumps back to 0 after each cycle (1200 ms by default), so the sweep always runs left
    // to right.
    val translateAnimation = transition.animateFloat(
        initialValue = _translateInitialOffset,
        targetValue = _translateTargetOffset,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart,
        ), label = "shimmerTranslateAnim"
    )

    // The colours stretch from x = 0 to the animated end. For example, at endX 1500 the shades
    // spread over the first 1500 px, and the default clamp mode repeats the last colour beyond
    // that.
    val brush = Brush.horizontalGradient(
        colors = colors,
        startX = 0.0f,
        endX = translateAnimation.value,
    )

    // The animated value is read during composition, so a new brush reaches item on every frame.
    item(brush)
}
