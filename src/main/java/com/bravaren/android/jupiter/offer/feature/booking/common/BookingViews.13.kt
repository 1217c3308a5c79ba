package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.itemsForAll
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.CheckedItem
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing

@Composable
fun SheetInclusions(onCloseClicked: () -> Unit, inclusions: OrderInclusions) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.Big, vertical = Paddings.Standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Aligned to End so the close control sits at the trailing edge while the content stays
        // start-aligned.
        CloseCrossNoPadding(
            onClick = onCloseClicked,
            modifier = Modifier.align(Alignment.End)
        )
        VerticalSpacer(height = Margins.Big)
        SheetInclusionsBody(
            inclusions = inclusions
        )
    }
}

@Composable
fun SheetInclusionsBody(
    inclusions: OrderInclusions,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // header
        inclusions.title?.let { title ->
            Text(
                text = title,
                style = LuxStyle.pageHeading
            )
        }
        VerticalSpacer(height = Margins.Standard)

        val detailedInclusions: List<DetailedInclusion>? = remember {
            // Items for all guests are split on isBonus. A null detailedItems makes both lists
            // null, so the plain bonus and items strings are used instead.
            inclusions.detailedItems?.itemsForAll()?.filter { it.isBonus }
        }

        val regularInclusions: List<DetailedInclusion>? = remember {
            inclusions.detailedItems?.itemsForAll()?.filter { !it.isBonus }
        }

        val loyaltyInclusions = remember {
            // Subscriber-only items render first, above the bonus section, and only when at least
            // one exists.
            inclusions.detailedItems?.itemsForSubscribers()
        }
        if (!loyaltyInclusions.isNullOrEmpty()) {
            LuxPlusInclusions(
                null,
                loyaltyInclusions
            )
            VerticalSpacer(height = Spacing.Double)
        }


        // The bonus heading appears if either the plain bonus strings or the detailed bonus items
        // have entries.
        if (inclusions.bonus?.isNotEmpty() == true || detailedInclusions?.isNotEmpty() == true) {
            Text(
                text = stringResource(R.string.dialog_longer_stay_inclusions_title),
                color = Lux.colors.extraContent,
                style = LuxStyle.body2
            )
        }
        // Detailed bonus items take precedence. The plain bonus strings show only when there are
        // no detailed bonus items.
        if (detailedInclusions?.isNotEmpty() == true) {
            detailedInclusions.forEach { inclusion ->
                VerticalSpacer(height = Spacing.Normal)
                IconItem(
                    text = inclusion.name.asAnnotated(),
                    iconRes = IconMapper.mapIcon(inclusion.icon),
                    isHighlighted = inclusion.isHighlighted
                )
            }
        } else {
            inclusions.bonus?.forEach { bonus ->
                VerticalSpacer(height = Spacing.Normal)
                CheckedItem(text = bonus.asAnnotated())
            }
        }

        // items:
        if (inclusions.items.isNotEmpty() || regularInclusions?.isNotEmpty() == true) {
            // This subheading depends only on the plain bonus list. Detailed bonus items alone do
            // not add it.
            if (inclusions.bonus?.isNotEmpty() == true) {
                VerticalSpacer(height = Spacing.Normal)
                Text(
                    text = stringResource(R.string.dialog_inclusions_regular),
                    style = LuxStyle.body2Medium
                )
            }
        }
        // Detailed regular items take precedence over the plain items strings, as with the bonus
        // list.
        if (regularInclusions?.isNotEmpty() == true) {
            regularInclusions.forEach { inclusion ->
                VerticalSpacer(height = Spacing.Normal)
                IconItem(
                    text = inclusion.name.asAnnotated(),
                    iconRes = IconMapper.mapIcon(inclusion.icon),
                    isHighlighted = inclusion.isHighlighted
                )
            }
        } else {
            // Here the spacer follows each item, while the other lists put it before each entry.
            inclusions.items.forEach { item ->
                CheckedItem(text = item.asAnnotated())
                VerticalSpacer(height = Spacing.Normal)
            }
        }
    }
}
