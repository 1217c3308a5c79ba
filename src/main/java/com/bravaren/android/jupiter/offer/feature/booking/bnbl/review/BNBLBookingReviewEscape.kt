/*
 * Shows the review step for a buy-now-book-later order as a single Compose column. The order and
 * UI model are collected from the booking view model as state, and nothing is drawn while the
 * order is null. Whether the UI model carries gifting data picks the header and decides whether
 * the date-window notice appears. Link taps and the deposit label send work back through the view
 * model and the supplied bottom-sheet callback.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl.review

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeHeader
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeRooms
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeSummaryBlock
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewGiftHeader
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.domain.utils.formatCancellationTimeShort
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

/**
 * Generic over the booking parameter type so any basic booking destination can use it, while the
 * view model's order type is fixed to BNBLOrder.
 */
@Composable
fun <T : NavigationDestination.BasicBookParam>BNBLBookingReviewEscape(
    bookingViewModel: BookingViewModel<T, BNBLOrder>,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Both values are read through delegated state, so a new emission from either flow recomposes
    // this function.
    val order by bookingViewModel.order.collectWhenStarted()
    val uiModel by bookingViewModel.uiModel.collectWhenStarted()
    // Inside this block it refers to the non-null order seen in the current composition.
    order?.let {
        Column(
            modifier = Mod.brick
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null gifting model means a normal purchase, and any gifting model switches to the
            // gift header.
            if (uiModel.giftingUiModel == null) {
                ReviewEscapeHeader()
            } else {
                ReviewGiftHeader()
            }
            ReviewEscapeSummaryBlock(it.item, uiModel.ratingLabelUiModel)
            // The description appears only when a rating label exists, and it is cut to one
            // ellipsized line.
            if (uiModel.ratingLabelUiModel != null) {
                VerticalSpacer(Spacing.double)
                Text(
                    text = it.item.description,
                    style = LuxStyle.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Gift purchases skip the choose-dates-later notice and its caption entirely.
            if (uiModel.giftingUiModel == null) {
                VerticalSpacer(Spacing.double + Spacing.normal)
                Text(
                    text = stringResource(id = R.string.buy_now_choose_dates_later),
                    style = LuxStyle.body2Medium
                )
                VerticalSpacer(Spacing.half)
                // Builds one paragraph that mixes plain resource text with the book-by and
                // travel-by dates in medium weight. For example, the please text is followed by a
                // bold book-by date, then the travel text and a bold travel-by date, ending with
                // an asterisk that points to the caption below.
                val annotatedText = buildAnnotatedString {
                    append(stringResource(id = R.string.review_bnbl_please))
                    append(" ")
                    pushStyle(SpanStyle(fontWeight = FontWeight.W500))
                    // Both schedule dates are required here, so a null bookBy or travelBy throws a
                    // NullPointerException during composition.
                    append(formatCancellationTimeShort(it.item.schedules.bookBy!!))
                    pop()
                    append(" ")
                    append(stringResource(id = R.string.review_bnbl_travel))
                    append(" ")
                    pushStyle(SpanStyle(fontWeight = FontWeight.W500))
                    append(formatCancellationTimeShort(it.item.schedules.travelBy!!))
                    append(".*")
                }
                Text(
                    text = annotatedText,
                    style = LuxStyle.body2
                )
                VerticalSpacer(Spacing.normal)
                Text(
                    text = stringResource(id = R.string.review_bnbl_additional),
                    style = LuxStyle.captionLite
                )
            }
            // lux plus inclusions
            val subscriberLuxPlusInclusions: List<DetailedInclusion>? = remember {
                order?.item?.inclusions?.detailedItems?.let {
                    it.itemsForSubscribers()
                }
            }
            // Both a null list and an empty list hide the subscriber inclusions section.
            if (subscriberLuxPlusInclusions?.isNotEmpty() == true) {
                VerticalSpacer(Spacing.normal + Spacing.half)
                LuxPlusInclusions(
                    heading = null,
                    inclusions = subscriberLuxPlusInclusions
                )
            }
            VerticalSpacer(height = Spacing.double)
            FullWidthRow {
                // Each link appears only when its data exists, so the row can hold no link, one
                // link or both links.
                if (order?.item?.inclusions != null) {
                    ClickableText(
                        text = stringResource(id = R.string.review_view_inclusions).asAnnotated(),
                        onClick = { bookingViewModel.showOrderInclusionsClicked() },
                        style = LuxStyle.body2Link
                    )
                }
                if (order?.item?.finePrint != null) {
                    ClickableText(
                        text = stringResource(id = R.string.review_view_fineprint).asAnnotated(),
                        onClick = { bookingViewModel.showFinePrintClicked() },
                        style = LuxStyle.body2Link
                    )
                }
            }
            // The deposit label shows only when both the deposit model and its label model are
            // present.
            uiModel.depositUiModel?.depositLabelUiMode?.let {
                Box(modifier = Mod.stick, contentAlignment = Alignment.TopStart) {
                    OfferDepositLabel(it, bottomSheetProvider = bottomSheetProvider)
                }

            }
            VerticalSpacer(Spacing.double)
            ReviewEscapeRooms(bookingViewModel, false)
            VerticalSpacer(Spacing.normal)
        }
    }
}
