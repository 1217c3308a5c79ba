/*
 * Renders the header of an offer tile as one top-to-bottom column: a right-aligned short
 * description, the LuxPlus upsell tag, optional tags, the offer name, an optional rating label and
 * an optional viewed-today banner. OfferTileHeader fixes the order of these sections and passes
 * its callbacks down to the child components. ViewedTodayBanner is a private helper that draws
 * nothing when it gets no count. No state is kept here, and every section is driven only by the
 * parameters passed in.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel

/**
 * Stateless header. Each nullable input (tags, ratingLabelUiModel, viewedToday) drops its section
 * when null instead of showing an empty one. nameStyle lets a caller replace the default heading
 * style for the name.
 */
@Composable
fun OfferTileHeader(
    shortDescription: String,
    name: String,
    membershipContext: MembershipContext?,
    isLuxPlusMember: Boolean,
    tags: List<Tag>?,
    viewedToday: Int? = null,
    ratingLabelUiModel: OfferRatingLabelUiModel? = null,
    nameStyle: TextStyle = LuxStyle.pageHeading,
    onTag: ((tag: Tag) -> Unit)? = null,
    onClickLuxPlusTag: ((luxPlusUpsell: Upsell) -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The full-width row with Arrangement.End pushes the description to the right edge, and
        // TextAlign.End keeps wrapped lines right-aligned as well.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = Spacing.normal,
                    bottom = Spacing.half
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = shortDescription,
                style = LuxStyle.noteHeading,
                textAlign = TextAlign.End,
                color = Lux.colors.secondaryContent,
            )
        }
        // The upsell tag reports an Upsell that may be null, but onClickLuxPlusTag takes a
        // non-null one, so the callback is wrapped to forward only non-null values. When
        // onClickLuxPlusTag is null, null is passed down rather than a lambda that does nothing.
        LuxPlusUpsellTag(
            membershipContext = membershipContext,
            isLuxPlusMember = isLuxPlusMember,
            modifier = Modifier.padding(bottom = Spacing.normal),
            onClickLuxPlusTag = onClickLuxPlusTag?.let { onClick -> { upsell: Upsell? -> upsell?.let(onClick) } }
        )
        // Only null skips the row, so an empty list still reaches TagsRow.
        if (tags != null) {
            TagsRow(rememberOfferTagsRowUiModel(data = tags, function = onTag))
        }
        VerticalSpacer(Spacing.normal)
        Text(
            text = name,
            modifier = Mod.slab,
            style = nameStyle
        )
        if (ratingLabelUiModel != null) {
            OfferRatingLabel(ratingLabelUiModel)
        }
        // Called without a check because the banner makes its own null check, unlike the rating
        // label above.
        ViewedTodayBanner(viewedToday)
    }
}

@Composable
private fun ViewedTodayBanner(viewedToday: Int?) {
    // A null count renders nothing, including the top spacer, so no gap is left under the name. A
    // count of zero is not null, so the banner still shows for 0.
    if (viewedToday != null) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerticalSpacer(Spacing.normal)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Lux.colors.backgrounds.tag,
                        shape = RoundedCornerShape(2.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Spacing.normal),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a null contentDescription the icon is decorative, and the text next to
                    // it carries the meaning.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_viewed_today),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(Spacing.half)
                            .size(16.dp)
                    )
                    HorizontalSpacer(Spacing.half)
                    // viewedToday is the one format argument for the string resource, so a count
                    // of 12 fills its placeholder with 12.
                    Text(
                        text = stringResource(R.string.banner_people_viewed_this_offer, viewedToday),
                        style = LuxStyle.subscript
                    )
                }
            }
        }
    }
}
