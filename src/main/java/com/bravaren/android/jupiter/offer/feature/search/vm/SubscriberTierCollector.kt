/*
 * Starts a new search session each time a subscriber tier value is emitted.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.User

import kotlinx.coroutines.flow.FlowCollector

private class SubscriberTierCollector(private val viewModel: SearchResultsViewModel) :
    FlowCollector<User.SubscriberTier?> {
    override suspend fun emit(value: User.SubscriberTier?) {
        // The tier value, which may be null, is not passed on.
        viewModel.startSearchSession()
    }
}
