/*
 * Renders the review step of a regular booking as a Compose column driven by a
 * RegularBookingViewModel. The main composable collects the view model's order and UI model and
 * draws nothing until an order exists. It then lays out the property summary, check-in and
 * check-out rows, subscriber inclusions, links to inclusions and fine print, an optional deposit
 * label, the bedding choice and the rooms. Clicks go back to the view model, and the deposit label
 * can open a bottom sheet through the supplied provider. BeddingRequest collects the order again
 * on its own and reads the chosen bedding from a LiveData.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular.review

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeHeader
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeRooms
import com.bravaren.android.jupiter.offer.feature.booking.common.review.ReviewEscapeSummaryBlock
import com.bravaren.android.jupiter.offer.feature.booking.regular.RegularBookingViewModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.order.PropertyInfo
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.domain.utils.formatBookingCheckInCheckOut
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
fun RegularBookingReviewEscape(
  bookingViewModel: RegularBookingViewModel,
  bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
  val order by bookingViewModel.order.collectWhenStarted()
  val orderUiModel by bookingViewModel.uiModel.collectWhenStarted()
  // While order is null nothing is emitted, so the whole screen stays blank until the view model
  // publishes an order.
  order?.let { data ->

    Column(
      modifier = Mod.brick.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      ReviewEscapeHeader()

      // This is an unchecked cast, so an item of any type other than PropertyInfo throws a
      // ClassCastException here.
      val property = data.item as PropertyInfo

      ReviewEscapeSummaryBlock(property = property, orderUiModel.ratingLabelUiModel)
      VerticalSpacer(Spacing.double)

      // The rating label only gates this line. The text shown is the item description, and the
      // label's value is not used.
      orderUiModel.ratingLabelUiModel?.let {
        Text(
          modifier = Mod.slab,
          text = data.item.description,
          style = LuxStyle.body2,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }

      FullWidthRow {
        Text(
          text = stringResource(id = R.string.review_checkin),
          style = LuxStyle.body2Medium,
          color = Lux.colors.primaryContent,
        )
        Text(
          text = formatBookingCheckInCheckOut(data.item.checkIn),
          style = LuxStyle.body2,
        )
      }

      VerticalSpacer(Spacing.double)

      FullWidthRow {
        Text(
          text = stringResource(id = R.string.review_checkout),
          style = LuxStyle.body2Medium,
          color = Lux.colors.primaryContent,
        )
        Text(
          text = formatBookingCheckInCheckOut(data.item.checkOut),
          style = LuxStyle.body2,
        )
      }

      // remember has no keys, so this list is computed once from the order seen at first
      // composition and is not recomputed when the order later changes.
      val inclusionItemsForSubscribers = remember {
        order?.item?.inclusions?.detailedItems?.itemsForSubscribers()
      }
      if (!inclusionItemsForSubscribers.isNullOrEmpty()) {
        VerticalSpacer(Spacing.normal + Spacing.half)
        // The tag title comes from the item's inclusions first. It falls back to the membership
        // upsell title only when that is null.
        LuxPlusInclusions(
          order?.item?.inclusions?.luxPlusTagTitle
            ?: order?.membershipContext?.upsell?.tagTitle,
          inclusionItemsForSubscribers,
        )
      }

      VerticalSpacer(Spacing.double)

      // Each link is emitted only when its source is non-null. The inclusions link needs item
      // inclusions, and the fine print link needs the item's finePrint.
      FullWidthRow {
        order?.item?.inclusions?.let {
          ClickableText(
            text = stringResource(id = R.string.review_view_inclusions).asAnnotated(),
            onClick = {
              bookingViewModel.showOrderInclusionsClicked()
            },
            style = LuxStyle.body2Link,
          )
        }
        order?.item?.let {
          it.finePrint?.let {
            ClickableText(
              text = stringResource(id = R.string.review_view_fineprint).asAnnotated(),
              onClick = {
                bookingViewModel.showFinePrintClicked()
              },
              style = LuxStyle.body2Link,
            )
          }
        }
      }

      VerticalSpacer(Spacing.double)

      // The deposit label and its trailing spacer appear together, and only when the UI model
      // carries a deposit model.
      orderUiModel.depositUiModel?.let { depositUiModel ->
        OfferDepositLabel(depositUiModel.depositLabelUiMode, bottomSheetProvider)
        VerticalSpacer(Spacing.double)
      }

      BeddingRequest(bookingViewModel)

      // Special requests are switched on for the regular booking flow.
      ReviewEscapeRooms(bookingViewModel, specialRequestEnabled = true)

      VerticalSpacer(Spacing.normal)
    }
  }
}

@Composable
private fun BeddingRequest(
  bookingViewModel: RegularBookingViewModel,
) {
  val model = bookingViewModel
  // Nothing is drawn when beddingRequests is null. An empty list still draws the heading, with the
  // single-bedding text and no click.
  model.order.collectWhenStarted().value?.item?.beddingRequests?.let { requests ->
    val isMultiple = (requests.size) > 1
    // The column is clickable only when there is a real choice. With one request isMultiple is
    // false and taps do nothing. With two it calls onBeddingRequestClicked.
    val requestModifier = Modifier
      .fillMaxWidth()
      .clickable(isMultiple) { model.onBeddingRequestClicked() }
    Column(
      modifier = requestModifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // The chosen bedding is observed from LiveData as Compose state. While it is null, only the
      // heading row is shown.
      val beddingRequest by model.beddingRequest.observeAsState()
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
      ) {
        Text(
          text = if (isMultiple) {
            stringResource(R.string.review_bedding_request)
          } else {
            stringResource(R.string.review_bedding)
          },
          style = LuxStyle.noteHeadingMedium,
        )

        // The arrow only hints at the tap target, so it appears under the same condition as
        // clickable.
        if (isMultiple) {
          Icon(
            painter = painterResource(id = R.drawable.ic_preference_arrow_right),
            contentDescription = null,
          )
        }
      }
      beddingRequest?.let { beddingRequest ->
        Text(
          text = beddingRequest.description,
          style = LuxStyle.body2,
        )
      }
      VerticalSpacer(20.dp)
    }
  }
}
