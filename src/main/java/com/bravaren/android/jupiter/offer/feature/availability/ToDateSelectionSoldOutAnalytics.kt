/*
 * Sends CA_VIEW_DATES_FOR_SOLD_OUT_ROOM with the current offer's analytics, built from the offer
 * trigger. It adds the given error state, which replaces any same-keyed entry, and then passes
 * that error state to the parent's onAvailableRooms.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsParam

internal class ToDateSelectionSoldOutAnalytics(
    private val viewModel: OfferCalendarViewModel,
    private val errorState: String
) :
    () -> Unit {
    override fun invoke() {
        viewModel.analyticsManager.send(
            AnalyticEvent.CA_VIEW_DATES_FOR_SOLD_OUT_ROOM,
            viewModel.offerHolder.get(viewModel.parent.offer.id).analytics(
                viewModel.offerTriggerHolder.get()
            ) +
                mapOf(
                    AnalyticsParam.ERROR_STATE to errorState
                )
        )
        viewModel.parent.onAvailableRooms(errorState)
    }
}
