package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CardType
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.OfferContentIdSpec
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.components.CoreText

/**
 * Tooltips are hidden for these types only when the viewer is a LuxPlus member. Non-members see
 * the tooltip for every upsell type.
 */
private val IGNORE_TOOLTIP_TYPES = setOf(
    Upsell.Type.LuxPlusMemberOnly,
    Upsell.Type.LuxPlusInclusions,
)

@Composable
private fun CardTitle(
    title: String,
    carouselCategory: CarouselCategory,
    cardCategory: HotelType,
    style: TextStyle
) {
    CoreText(
        text = title,
        overflow = TextOverflow.Ellipsis,
        // Tours show up to four lines
        maxLines = if (carouselCategory == CarouselCategory.Tour || cardCategory == HotelType.TOUR) 4 else 2,
        style = style
    )
}

@Composable
private fun LuxPlusUpsellTag(
    membershipContext: MembershipContext?,
    offerId: String,
    offerType: HotelType,
    slug: String,
    isLuxPlusMember: Boolean,
    modifier: Modifier = Modifier
) {
    // Only the first upsell is shown. A null membership context, or one with no upsell, renders
    // nothing.
    membershipContext?.getFirstUpsell()?.let { upsell ->
        LuxPlusUpsellTag(
            model = upsell.toTagUiModel(
                offerId,
                offerType,
                isClickable = true,
                // members get no tooltip for member-only and inclusions tags
                showTooltip = !isLuxPlusMember || upsell.type !in IGNORE_TOOLTIP_TYPES,
                membershipUpgradePath = slug,
            ),
            modifier = modifier,
        )
    }
}

@Preview
@Composable
private fun PreviewRenderOfferCardSpec() {
    val cardSpec = CardSpec(
        null,
        null,
        "category",
        OfferContentIdSpec("0060I00000R7flkQAB"),
        "Sweet deal description",
        ImageSpec("65uh9syp3ld53bxh72x", ""),
        title = "Hyatt Regency Sydney",
        type = CardType.OFFER,
        keywords = "Toronto, Ontario",
        cardContent = CardSpec.CardContent(
            subtype = HotelType.Subtype.LUX_EXCLUSIVE
        )
    )
    RenderCardSpec(
        cardSpec,
        { imageId, _ -> imageId },
        "",
        1
    )
}

@Preview
@Composable
private fun PreviewRenderOfferCardSpecMinimalData() {
    // Category, content id and keywords are null, so this preview shows the card rendering without
    // them.
    val cardSpec = CardSpec(
        null,
        null,
        null,
        null,
        "Amazing deal description",
        ImageSpec("65uh9syp3ld53bxh72x", ""),
        title = "Hyatt Regency Sydney",
        type = CardType.OFFER,
        keywords = null,
        cardContent = CardSpec.CardContent(
            subtype = HotelType.Subtype.LUX_EXCLUSIVE
        )
    )
    RenderCardSpec(
        cardSpec,
        { imageId, _ -> imageId },
        "",
        1
    )
}

/**
 * Reading value during composition subscribes the calling composable, which recomposes when the
 * state changes.
 */
private fun renderHiddenCardSpecUser(state: State<User?>): User? {
    return state.value
}

private fun normalOfferCardMetadata(metadataState: State<Metadata?>): Metadata? {
    return metadataState.value
}

private fun normalOfferCardUser(userState: State<User?>): User? {
    return userState.value
}

private fun defaultSmallCardMetadata(metadataState: State<Metadata?>): Metadata? {
    return metadataState.value
}

private fun defaultSmallCardUser(userState: State<User?>): User? {
    return userState.value
}

private fun saveButtonEnabled(saveEnabled: State<Boolean>): Boolean = saveEnabled.value

private fun tourV2SmallCardMetadata(metadataState: State<Metadata?>): Metadata? {
    return metadataState.value
}

private fun tourV2SmallCardUser(userState: State<User?>): User? {
    return userState.value
}
