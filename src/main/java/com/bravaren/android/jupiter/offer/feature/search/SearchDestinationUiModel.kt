/*
 * Holds the search destination screen's state: idle, loading or error.
 */
package com.bravaren.android.jupiter.offer.feature.search

data class SearchDestinationUiModel(val state: State) {

    enum class State {
        Idle,
        Loading,
        Error,
    }
}
