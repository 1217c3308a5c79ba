/*
 * Renders the offer details header as a lazy-list item: a horizontally padded column holding an
 * OfferTileHeader filled from the offer content, followed by a vertical gap. The header always
 * gets null tags, and it shows a member-only context only when that context is marked member-only.
 * The user's membership flag comes from a State, so a change to the profile recomposes the header.
 * When the offer has a rating summary, the rating label carries a ReviewsNavigation built from the
 * same holder, controller and model, so tapping the reviews count uses them.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.offer.ui.OfferTileHeader
import com.bravaren.android.jupiter.offer.ui.mappers.rememberMediumOfferRatingLabelUiModel
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.isMemberOnly
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing

@Composable
internal fun LazyItemScope.OfferDetailsHeaderItem(
    model: OfferDetailsUiModel,
    holder: ReviewsTriggerHolder,
    controller: LuxNavController,
    userProfile: State<User?>,
) {
    Column(
        modifier = Modifier.padding(horizontal = Paddings.big),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every field comes from model.offerDetailsSpec.content, so the header reflects only that
        // one content object.
        OfferTileHeader(
            shortDescription = model.offerDetailsSpec.content.locationShortDescription,
            name = model.offerDetailsSpec.content.name,
            membershipContext =
                model.offerDetailsSpec.content.membershipContext
                    ?.takeIf { model.offerDetailsSpec.content.membershipContext.isMemberOnly },
            isLuxPlusMember = userProfile.value.isLuxPlusMember(),
            tags = null,
            viewedToday = model.offerDetailsSpec.content.viewedToday,
            ratingLabelUiModel =
                model.offerDetailsSpec.content.ratingSummary?.let {
                    rememberMediumOfferRatingLabelUiModel(
                        ratingSummary = it,
                        showCount = true,
                        onShowReviewsClick =
                            ReviewsNavigation(
                                reviewsTriggerHolder = holder,
                                luxNavController = controller,
                                model = model,
                                summary = it,
                            ),
                    )
                },
        )
    }

    // The spacer sits outside the padded Column, so it adds Spacing.normal of height below the
    // header and takes no horizontal padding.
    Spacer(modifier = Modifier.height(Spacing.normal))
}
