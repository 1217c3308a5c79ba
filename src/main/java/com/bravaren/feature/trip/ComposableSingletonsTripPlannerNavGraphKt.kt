/*
 * Holds the two content lambdas for the trip planner destinations as singletons, one wrapping the
 * list screen object and one wrapping the add screen object. Each key passed to
 * composableLambdaInstance equals the key that the wrapped object passes to traceEventStart.
 */
package com.bravaren.feature.trip

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry

/**
 * Shared composable lambdas for the trip planner navigation destinations.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsTripPlannerNavGraphKt {
  internal var lambda1: Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit>
    = composableLambdaInstance(
    1482191482,
    false,
    TripListScreenLambda
  ) as Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit>

  /**
   * Same wrapping as lambda1, with the add-screen object and its own key.
   */
  internal var lambda2: Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit>
    = composableLambdaInstance(
    -702087645,
    false,
    TripAddScreenLambda
  ) as Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit>
}
