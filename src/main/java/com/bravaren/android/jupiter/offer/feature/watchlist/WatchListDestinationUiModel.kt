/*
 * Row data for one destination: identifier, two text lines, selection flag.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

data class WatchListDestinationUiModel(
    val id: String,
    val title: String,
    val subTitle: String,
    val selected: Boolean
)
