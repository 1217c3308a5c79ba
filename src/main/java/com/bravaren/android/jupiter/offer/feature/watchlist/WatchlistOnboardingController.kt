/*
 * Decides when to offer the watchlist onboarding dialog, from a show counter, a last-shown date
 * and a list of searched terms kept in LocalUserDataStorage. destinationShown fills the term list,
 * shouldShowWatchListOnboardingDialog reads it, and dialogShown or destinationAddedToWatchlist
 * advance the state that stops later offers.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import com.bravaren.core.domain.repository.LocalUserDataStorage
import java.util.Date
import kotlin.time.Duration.Companion.days

class WatchlistOnboardingController(private val localUserDataStorage: LocalUserDataStorage) {

    companion object {
        private val DIALOG_TIMEOUT = 3.days.inWholeMilliseconds
        private const val MAX_DIALOG_SHOW_TRIES = 2
    }

    fun shouldShowWatchListOnboardingDialog(
        searchTerm: String,
        userTotalCreatedAlerts: Int
    ): Boolean {
        if (userTotalCreatedAlerts > 0) return false
        if (dialogShownMaxTimes()) return false
        val searchCounter =
            localUserDataStorage.searchHistoryForWatchlist.count { it == searchTerm }
        // The same constant sets the search threshold, so a term must appear at least twice in the
        // history.
        if (searchCounter < MAX_DIALOG_SHOW_TRIES) return false
        // E.g. last shown on day 0, the dialog can return only after day 3.
        return Date().after(getNextDateToShowDialog())
    }

    fun dialogShown(searchTerm: String) {
        localUserDataStorage.watchlistOnboardingDialogShowCounter++
        localUserDataStorage.watchlistOnboardingDialogShowDate = Date()
        localUserDataStorage.removeSearchHistoryForWatchlistTerm(searchTerm)
    }

    fun destinationShown(placeName: String) {
        if (dialogShownMaxTimes()) return
        if (Date().after(getNextDateToShowDialog())) {
            localUserDataStorage.saveSearchHistoryForWatchlist(placeName)
        }
    }

    fun destinationAddedToWatchlist() {
        localUserDataStorage.destinationHasBeenAddedToWatchListOnce = true
    }

    /**
     * Two shows, or a single watchlist add, end onboarding for good.
     */
    private fun dialogShownMaxTimes() = localUserDataStorage.watchlistOnboardingDialogShowCounter >= MAX_DIALOG_SHOW_TRIES ||
            localUserDataStorage.destinationHasBeenAddedToWatchListOnce

    private fun getNextDateToShowDialog() =
        Date(localUserDataStorage.watchlistOnboardingDialogShowDate.time + DIALOG_TIMEOUT)
}
