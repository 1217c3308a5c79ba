/*
 * Renders the price area of a search result tile, picking one of three layouts from the offer's
 * state. An unavailable offer shows a title and description of why, beside a view-offer button. An
 * offer with a price is mapped into a PriceBlock that takes the user's membership status into
 * account. An offer without a price shows a details button and, when a date-picker callback is
 * given, a select-dates button. In every branch the primary button colors follow the ultra lux
 * subcategory and the membership CTA flag.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isExceedingCapacity
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isNotAvailable
import com.bravaren.core.domain.model.offer.isSoldOut
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import java.util.Date

/**
 * The userProfileRepository parameter defaults to a Koin lookup, so callers pass it only to supply
 * their own instance. Passing null for selectDates hides the select-dates button in the no-price
 * layout.
 */
@Composable
fun SearchOfferTilePrice(
    searchResult: Offer,
    currentRegion: CurrentRegion,
    checkIn: Date?,
    checkOut: Date?,
    occupancy: List<Occupancy>,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    userProfileRepository: UserProfileRepository = get(),
    onOfferSelected: () -> Unit,
    selectDates: (() -> Unit)?,
) {
    // Keyed on searchResult, so this is recomputed only when a different offer is passed in, not
    // on every recomposition.
    val isUltraLux = remember(searchResult) {
        searchResult.propertySubCategory == PropertySubCategory.ULTRA_LUX
    }
    val isLuxPlusCta = remember(searchResult) {
        searchResult.membershipContext.isLuxPlusCta
    }
    // Collected before the branch choice and read only in the priced branch. A profile change,
    // such as gaining membership, recomposes this tile and rebuilds the price block model.
    val userProfile = userProfileRepository.userProfile.collectWhenStarted()
    // Branch order matters: unavailability is checked first, so an unavailable offer that still
    // carries a price shows the unavailable message, not a price. The last two branches are
    // complementary tests on price, so one branch always matches.
    when {
        searchResult.context.isNotAvailable -> {
            VerticalSpacer(height = Spacing.normal)
            FullWidthRow {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Sold out takes priority over exceeding capacity. Any other unavailable
                    // context falls back to the sold-out wording.
                    val titleRes = remember(searchResult) {
                        // For example, a context that is both sold out and exceeding capacity gets
                        // the sold-out title, because the first matching case wins.
                        when {
                            searchResult.context.isSoldOut -> R.string.search_sold_out_price_label_title
                            searchResult.context.isExceedingCapacity -> R.string.search_exceeds_capacity_price_label_title
                            else -> R.string.search_sold_out_price_label_title
                        }
                    }
                    // These conditions mirror the ones for titleRes, so the title and description
                    // always describe the same case. Change both together.
                    val descRes = remember(searchResult) {
                        when {
                            searchResult.context.isSoldOut -> R.string.search_sold_out_price_label_desc
                            searchResult.context.isExceedingCapacity -> R.string.search_exceeds_capacity_price_label_desc
                            else -> R.string.search_sold_out_price_label_desc
                        }
                    }
                    Text(
                        text = stringResource(titleRes),
                        style = LuxStyle.noteHeadingMedium
                    )
                    VerticalSpacer(height = 4.dp)
                    Text(
                        text = stringResource(descRes),
                        style = LuxStyle.subscriptLite,
                    )
                }
                // The text column takes the remaining width through its weight, and this spacer
                // keeps it apart from the fixed-size button.
                HorizontalSpacer(width = Spacing.double)
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.btn_view_offer),
                    colorScheme = Button.buttonColorScheme(isUltraLux, isLuxPlus = isLuxPlusCta),
                    onClick = onOfferSelected,
                )
            }
        }

        searchResult.price != null -> {
            // The availability context is fixed to AVAILABLE because this branch is reached only
            // when the offer's context is not unavailable. The model is built as a single-price,
            // non-offer-page block with a multiplier of 1.0 and no package, using the region's
            // currency and the search dates and occupancy.
            val priceBlockModel = rememberPriceBlockUiModel(
                data = PriceBlockMapper.Data(
                    offerId = searchResult.id,
                    offerType = searchResult.type,
                    type = PriceBlockMapper.Data.Type.Single,
                    price = searchResult.price,
                    currency = currentRegion.currency,
                    availabilityContext = AvailabilityContext.AVAILABLE,
                    membershipContext = searchResult.membershipContext,
                    isLuxPlusMember = userProfile.value.isLuxPlusMember(),
                    packageWithPrice = null,
                    isFromOfferPage = false,
                    multiplier = 1.0,
                    checkIn = checkIn,
                    checkOut = checkOut,
                    occupancy = occupancy,
                ),
            )
            VerticalSpacer(height = Spacing.normal)
            PriceBlock(
                model = priceBlockModel,
                bottomSheetProvider = bottomSheetProvider,
                button = UIButton(
                    text = stringResource(R.string.btn_view_offer),
                    colorScheme = Button.buttonColorScheme(
                        isUltraLux,
                        isLuxPlus = isLuxPlusCta
                    ),
                    onClick = { onOfferSelected() },
                ),
            )
        }

        // Reached when the offer is available but has no price yet, so the layout offers details
        // or date selection instead of an amount.
        searchResult.price == null -> {
            FullWidthRow {
                // The weight of 1f is shared with the select-dates button, so when both are shown
                // each takes half of the row. When selectDates is null, this button fills the row
                // on its own.
                Button.Secondary(
                    text = stringResource(R.string.btn_view_details),
                    size = Button.Size.Large,
                    onClick = onOfferSelected,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                )
                // The spacer sits inside this block, so no gap is left after the details button
                // when there is no date-picker callback.
                selectDates?.let {
                    HorizontalSpacer(width = Spacing.double)
                    Button.Primary(
                        size = Button.Size.Large,
                        text = stringResource(R.string.btn_select_dates),
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        colorScheme = Button.buttonColorScheme(isUltraLux, isLuxPlus = isLuxPlusCta),
                        onClick = it,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewSearchOfferPrice() {
    PreviewTheme {
    }
}
