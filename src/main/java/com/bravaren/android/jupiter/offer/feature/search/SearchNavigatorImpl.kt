package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.navigation.SearchNavigator
import org.koin.core.component.inject

/**
 * Clears what the search form shows: the chosen destination and dates live in session storage, so
 * emptying them there resets the form the next time the Search tab opens. Rooms are kept, since
 * the form always needs an occupancy.
 */
internal class SearchNavigatorImpl : SearchNavigator {
    private val sessionDataStorage: SessionDataStorage by inject()

    override fun clearSearchForm() {
        sessionDataStorage.destination.value = null
        sessionDataStorage.dates.value = null
    }
}
