/*
 * Renders the trip add screen as a navigation destination's content: it reads a string argument
 * from the back stack entry and passes it, with the composer, to TripAddScreen. Trace start and
 * end events bracket the call only while a trace is being recorded.
 */
package com.bravaren.feature.trip

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.bravaren.core.ui.navigation.getNavString
import com.bravaren.feature.trip.ui.TripAddScreen

@Suppress("LambdaName")
internal object TripAddScreenLambda : Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
  override fun invoke(
    animatedVisibilityScope: AnimatedVisibilityScope,
    backStackEntry: NavBackStackEntry,
    composer: Composer,
    changed: Int,
  ) {
    if (isTraceInProgress()) {
      // The key matches the one registered for lambda2, so this trace section lines up with that
      // singleton.
      traceEventStart(
        -702087645,
        changed,
        -1,
        "com.bravaren.feature.trip.ComposableSingletons" +
          "\$TripPlannerNavGraphKt.lambda-2.<anonymous> (TripPlannerNavGraph.kt:29)"
      )
    }
    TripAddScreen(
      backStackEntry.arguments?.getNavString() ?: "",
      composer = composer
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
