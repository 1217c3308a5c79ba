/*
 * Flips the recommendation panel's collapsed state from the current UI state, then cancels the
 * pending auto-show job so it cannot act afterwards.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel

private class LereAutoShowAction(private val model: OfferDetailsViewModel) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        val currentState = model._stateFlow.value as OfferDetailsUiModel?
        val collapsed = currentState?.recommendedLereUiModel?.collapsed != false
        // A null state or null recommendation model counts as collapsed (null != false is true),
        // so the call then receives false.
        model.collapseLereRecommendations(collapsed.not())
        // Clearing the reference after cancelling lets other code see that no auto-show job is
        // pending.
        model.autoShowLereJob?.cancel()
        model.autoShowLereJob = null
    }
}
