/*
 * Turns a MembershipUpgradeResponse into the loyalty screen model and logs the user's join
 * decision. toUi always builds the membership card, and builds the card for booking without
 * membership only when the response carries that selection. Both cards format amounts in the
 * current region's currency and share one total suffix. Each card's onSelect calls sendAnalytics
 * first and then the caller's callback with the selection's type, token and search URL. toBannerUi
 * separately copies a banner description and its two click handlers into a banner model.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.loyalty

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toItemCategory
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.core.components.loyalty.BenefitsUiModel
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.components.loyalty.LuxPlusBannerUiModel
import com.bravaren.core.components.loyalty.WithoutMembershipUiModel
import com.bravaren.core.components.loyalty.toBenefitsUiModel
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.LuxPlusBanner
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.utils.amountRounded

class LoyaltyMapper(
    private val analyticsManager: AnalyticsManager,
    private val bookingResources: BookingResources,
    private val metadataRepository: MetadataRepository,
    private val offerTagsRowMapper: OfferTagsRowMapper,
) {

    /**
     * Read fresh on each call; this is null when there is no metadata or no current region, and
     * the null is passed to amountRounded as is.
     */
    private fun getCurrency() = metadataRepository.metadata.value?.currentRegion?.currency

    fun toUi(
        data: MembershipUpgradeResponse,
        flights: Boolean = false,
        onSelectMembership: (Upsell.Type, String?, String?) -> Unit,
        onSelectWithoutMembership: (Upsell.Type, String?, String?) -> Unit,
    ): LoyaltyBookingUiModel {
        val membership = data.membershipSelection
        // The flights flag only changes this suffix, which both cards use.
        val totalSuffix = bookingResources.loyaltyTotalSuffix(flights)
        // The membership card takes the response's own title and its three rounded amounts; its
        // onSelect records join = true before handing over the membership type, token and URL.
        val withMembership = membership.upsell.toBenefitsUiModel(
            showBanner = false,
            customTitle = membership.title,
            price = BenefitsUiModel.PriceUiModel(
                durationLabel = membership.price.durationLabel,
                membershipPrice = membership.price.membershipFee.amountRounded(getCurrency()),
                caption = membership.price.caption,
                price = membership.price.price.amountRounded(getCurrency()),
                total = membership.price.total.amountRounded(getCurrency()),
                suffix = totalSuffix,
                isMemberPrice = membership.price.isMemberPrice,
                onSelect = {
                    sendAnalytics(data.analyticsParameters, true, membership.type)
                    onSelectMembership(membership.type, membership.bookingToken, membership.flightSearchUrl)
                }
            ),
        )
        // A null selection leaves withoutMembershipUiModel null, so the screen then offers only
        // the membership option.
        val withoutMembership = data.withoutMembershipSelection?.let { selection ->
            WithoutMembershipUiModel(
                title = selection.title,
                description = selection.description,
                price = WithoutMembershipUiModel.PriceUiModel(
                    durationLabel = selection.price.durationLabel,
                    total = selection.price.total.amountRounded(getCurrency()),
                    suffix = totalSuffix,
                ),
                tagRowUiModel = offerTagsRowMapper.mapToUiModel(selection.tags),
                buttonTitle = bookingResources.withoutMembershipButtonTitle(selection.type),
                onSelect = {
                    sendAnalytics(data.analyticsParameters, false, selection.type)
                    onSelectWithoutMembership(selection.type, selection.bookingToken, selection.flightSearchUrl)
                }
            )
        }
        return LoyaltyBookingUiModel(
            title = data.title,
            benefitsUiModel = withMembership,
            withoutMembershipUiModel = withoutMembership,
            disclaimer = data.disclaimer,
        )
    }

    fun sendAnalytics(
        analyticsParameters: MembershipUpgradeResponse.AnalyticsParameters,
        join: Boolean?,
        type: Upsell.Type?,
    ) {
        // Maps the choice to a decision: null gives close (back pressed), true gives join, false
        // with LuxPlusEarlyAccess gives wait_for_general_release, and false with any other type
        // gives wont_join.
        val decision = when (join) {
            null -> "close"
            true -> "join"
            false -> if (type == Upsell.Type.LuxPlusEarlyAccess) "wait_for_general_release" else "wont_join"
        }
        // fromString can return null here, as the safe calls below show; in that case both item
        // category params are sent as null.
        val hotelType = HotelType.fromString(analyticsParameters.offerType)
        // One LUX_PLUS_DECIDE_JOIN event per decision, carrying the offer id, the categories, the
        // decision and the benefit type from the response.
        analyticsManager.send(
            event = AnalyticEvent.LUX_PLUS_DECIDE_JOIN,
            params = mapOf(
                AnalyticsParam.ITEM_ID to analyticsParameters.offerId,
                AnalyticsParam.ITEM_CATEGORY to hotelType?.toItemCategory(),
                AnalyticsParam.ITEM_CATEGORY2 to hotelType?.toItemSubCategory(),
                AnalyticsParam.LUX_PLUS_JOIN_DECISION to decision,
                AnalyticsParam.LUX_PLUS_BENEFIT to analyticsParameters.benefitType,
            )
        )
    }

    /**
     * The callbacks are optional and are passed through unchanged, so a null leaves that banner
     * action without a handler.
     */
    fun toBannerUi(data: LuxPlusBanner, onLearnMore: (() -> Unit)?, onClose: (() -> Unit)?): LuxPlusBannerUiModel {
        return LuxPlusBannerUiModel(
            description = data.content.description,
            onLearnMoreClick = onLearnMore,
            onCloseClick = onClose
        )
    }
}
