/*
 * Chooses the horizontal slide to use when the booking flow changes step. The choice depends on
 * whether the target step's number is higher than the current step's number.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.State

internal class BookingStepTransitionSpec(
    private val totalBookingSteps: State<Int>
) : (AnimatedContentTransitionScope<BookingStep>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<BookingStep>): ContentTransform {
        // Moving forward slides in from the right, moving back slides in from the left
        val slideTransitionDirection = scope.targetState.stepNumber(totalBookingSteps.value) -
                scope.initialState.stepNumber(totalBookingSteps.value)

        // For example, going from step 1 to step 2 gives +1, so the new content enters from the
        // right edge (offset fullWidth) and the old content exits to the left. Equal numbers or a
        // decrease fall through to the else branch.
        return if (slideTransitionDirection > 0) {
            ContentTransform(
                slideInHorizontally { fullWidth -> fullWidth },
                slideOutHorizontally { fullWidth -> -fullWidth }
            )
        } else {
            ContentTransform(
                slideInHorizontally { fullWidth -> -fullWidth },
                slideOutHorizontally { fullWidth -> fullWidth }
            )
        }
    }
}
