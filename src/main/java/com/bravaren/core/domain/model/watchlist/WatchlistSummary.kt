/*
 * Holds a user's alert limit, created-alert count and searched destination alert, and flags the
 * limit as exceeded once the count reaches it.
 */
package com.bravaren.core.domain.model.watchlist

data class WatchlistSummary(
    val maxAlertsLimit: Int,
    val userTotalCreatedAlerts: Int,
    val searchedDestinationAlert: SearchDestinationAlert,
) {
    val isMaxAlertsExceeded: Boolean = userTotalCreatedAlerts >= maxAlertsLimit
}
