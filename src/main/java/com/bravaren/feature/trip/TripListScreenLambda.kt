/*
 * Renders the trip list screen as navigation content, working the same way as the add-screen
 * object but with a different key and target screen.
 */
package com.bravaren.feature.trip

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.bravaren.core.ui.navigation.getNavString
import com.bravaren.feature.trip.ui.TripListScreen

@Suppress("LambdaName")
internal object TripListScreenLambda : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
  override fun invoke(
    contentScope: AnimatedVisibilityScope,
    backStack: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    if (isTraceInProgress()) {
      // The key matches the one registered for lambda1, tying this trace section to that
      // singleton; the label string only names the section.
      traceEventStart(
        1482191482,
        changed,
        -1,
        "com.bravaren.feature.trip.ComposableSingletons" +
          "\$TripPlannerNavGraphKt.lambda-1.<anonymous> (TripPlannerNavGraph.kt:25)"
      )
    }
    // Missing arguments and a null result from getNavString both fall back to an empty string.
    TripListScreen(backStack.arguments?.getNavString() ?: "", composer = composer)
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
