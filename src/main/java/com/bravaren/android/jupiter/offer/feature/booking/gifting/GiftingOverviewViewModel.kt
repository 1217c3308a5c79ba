/*
 * Builds the gifting overview modal content from GiftingResources and publishes it through a state
 * flow that the composable collects. Each call to initOverviewModal replaces the stored model.
 * When an offer is held, the call also sends an overlay analytics event tagged with that offer's
 * id.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Date

class GiftingOverviewViewModel(
    private val resources: GiftingResources,
    private val offerHolder: OfferHolder,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * The state starts as null so the screen stays empty until initOverviewModal runs. Only this
     * class writes it, and callers get the read-only view below.
     */
    private val _overviewModalUiModel = MutableStateFlow<GiftingOverviewModalUiModel?>(null)
    val overviewModalUiModel: StateFlow<GiftingOverviewModalUiModel?> = _overviewModalUiModel.asStateFlow()

    fun initOverviewModal(bookBy: Date, travelBy: Date) {
        // There are three fixed sections in order, each pairing a section title with its
        // description. Only the description text depends on the two dates.
        _overviewModalUiModel.value = GiftingOverviewModalUiModel(
            resources.overviewModalTitle,
            resources.overviewModalDescription(bookBy, travelBy),
            listOf(
                GiftingOverviewItem(resources.overviewModalSection1Title, resources.overviewModalSection1Description),
                GiftingOverviewItem(resources.overviewModalSection2Title, resources.overviewModalSection2Description),
                GiftingOverviewItem(resources.overviewModalSection3Title, resources.overviewModalSection3Description),
            )
        )

        // With no offer held, the event is skipped, but the UI model above has already been set.
        offerHolder.getOrNull()?.let { offer ->
            analyticsManager.send(
                AnalyticEvent.BNBL_GIFT_INFORMATION_OVERLAY, mapOf(
                    AnalyticsParam.ITEM_ID to offer.id
                )
            )
        }
    }

}
