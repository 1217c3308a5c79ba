/*
 * Runs the model's suspending fetch as a function of a CoroutineScope; the model is typed
 * directly, so no cast is needed.
 */
package com.bravaren.feature.travelpreference

import kotlinx.coroutines.CoroutineScope

internal class TravelPreferenceViewModelEmitPageRef71(
  private val model: TravelPreferenceViewModel
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    model.fetch()
  }
}
