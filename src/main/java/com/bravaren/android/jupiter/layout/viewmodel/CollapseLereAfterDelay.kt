/*
 * Waits 5000 ms, then calls collapseLereRecommendations(false); if the coroutine is cancelled
 * during the wait, that call is skipped.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import kotlinx.coroutines.delay

internal suspend fun OfferDetailsViewModel.collapseLereAfterDelay() {
    delay(5000L)
    collapseLereRecommendations(false)
}
