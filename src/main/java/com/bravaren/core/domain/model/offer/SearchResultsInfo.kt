package com.bravaren.core.domain.model.offer

/**
 * Pairs the total offer count with an optional destinationAlertToken, which may be null.
 */
data class SearchResultsInfo(val totalOffers: Int, val destinationAlertToken: String?)
