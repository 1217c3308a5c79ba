/*
 * Suspends while the view model runs its fetch, so callers need a coroutine.
 */
package com.bravaren.feature.travelpreference

internal suspend fun emitStepFetch(viewModel: TravelPreferenceViewModel) {
    viewModel.fetch()
}
