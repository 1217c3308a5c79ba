/*
 * Backs an offer content block. On creation it maps the spec's tags into a tag-row UI model and
 * publishes it through tagsFlow. It also sends analytics events for campaign-tag taps, the flight
 * info banner and the ATOL overlay. The offer always comes from OfferHolder by the spec's content
 * id. Metadata and the membership check are passed straight through from their repositories.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.layout.domain.OfferContentBlockSpec
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.utils.launch

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OfferContentBlockViewModel(
    private val spec: OfferContentBlockSpec,
    private val analyticsManager: AnalyticsManager,
    private val metadataRepository: MetadataRepository,
    private val offerHolder: OfferHolder,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /**
     * Stays null until init emits a model, and stays null for good if the offer or its tags are
     * missing.
     */
    val tagsFlow: MutableStateFlow<OfferTagRowUiModel?> = MutableStateFlow(null)

    /**
     * Looked up again on every access, so each use sees whatever OfferHolder holds for this id at
     * that moment.
     */
    private val currentOffer: CurrentOffer
        get() = offerHolder.get(spec.content.id)

    init {
        launch {
            val offer = currentOffer
            val tags = spec.content.tags
            if (offer != null && tags != null) {
                // The callback sends a campaign-tag tap event, using the argument's text as the
                // campaign id and the offer captured in init rather than a fresh lookup.
                val uiModel = offerTagsRowMapper.mapToUiModel(tags) {
                    analyticsManager.send(
                        event = AnalyticEvent.TAP_CAMPAIGN_TAG,
                        params = mapOf(
                            AnalyticsParam.CAMPAIGN_ID to it.text,
                            AnalyticsParam.ITEM_ID to offer.id,
                            AnalyticsParam.ITEM_CATEGORY to offer.type.toAnalytics(),
                            AnalyticsParam.TAG_LOCATION to "offer_details"
                        )
                    )
                }
                tagsFlow.emit(uiModel)
            }
        }
    }

    /**
     * Exposes the repository's flow directly, with no mapping here.
     */
    val metadata: StateFlow<Metadata?> get() = metadataRepository.metadata

    /**
     * Reads the profile's current value on each access; it is not a flow, so callers must read it
     * again to see changes.
     */
    val isLuxPluMember get() = userProfileRepository.userProfile.value.isLuxPlusMember()

    fun sendFlightBannerAnalyticsEvent(priceShown: Boolean) {
        analyticsManager.send(
            event = AnalyticEvent.FLIGHT_INFO_BANNER_OPENED,
            params = offerHolder.get(spec.content.id).analytics.plus(
                mapOf(AnalyticsParam.FLIGHT_PRICE_SHOWN to priceShown)
            )
        )
    }

    /**
     * The trigger is fixed to offer_header; the subcategory comes from a fresh offer lookup.
     */
    fun onATOLOverlayShown() {
        analyticsManager.send(
            event = AnalyticEvent.OPEN_ATOL_OVERLAY,
            params = mapOf(
                AnalyticsParam.ATOL_OVERLAY_TRIGGER to "offer_header",
                AnalyticsParam.ITEM_CATEGORY2 to currentOffer.type.toItemSubCategory()
            )
        )
    }
}
