/*
 * Composable pieces of a booking review screen: page headers, a property summary card, one block
 * per room option, tappable rows for optional text inputs, and a membership benefits panel.
 * ReviewEscapeRooms and LuxPlusBenefitsPage read the order from BookingViewModel and draw nothing
 * while the order, or the nested field they need, is null. Room actions are reported back to the
 * view model, while the benefits panel hands its popup to a caller-supplied bottom sheet callback.
 * The special request and personal message rows both build a two-style title and delegate to
 * BookingInputButton.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.review

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.NonRefundableCancellationLabel
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.core.components.loyalty.LuxPlusBenefits
import com.bravaren.core.components.loyalty.LuxPlusCancellationPopup
import com.bravaren.core.components.loyalty.LuxPlusHeader
import com.bravaren.core.components.loyalty.toBenefitsUiModel
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.isNonRefundable
import com.bravaren.core.domain.model.isRefundableInAnyway
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.PropertyInfo
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel

import org.koin.androidx.compose.get

/**
 * Page heading for the review screen, with a double spacer above and a quadruple spacer below so
 * content below starts at a fixed offset.
 */
@Composable
fun ReviewEscapeHeader() {
    VerticalSpacer(Spacing.double)
    Text(stringResource(R.string.review_header), style = LuxStyle.pageHeading)
    VerticalSpacer(Spacing.quadruple)
}

/**
 * Same layout as ReviewEscapeHeader; only the heading string resource differs.
 */
@Composable
fun ReviewGiftHeader() {
    VerticalSpacer(Spacing.double)
    Text(stringResource(R.string.review_header_gift), style = LuxStyle.pageHeading)
    VerticalSpacer(Spacing.quadruple)
}

/**
 * Horizontal summary of the property: a cropped thumbnail, then a text column with location,
 * title, either the description or a rating label, and an optional tag row.
 */
@Composable
fun ReviewEscapeSummaryBlock(
    property: PropertyInfo,
    ratingLabelUiModel: OfferRatingLabelUiModel?
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The URL resolver is pulled from Koin during composition and passed as a function
        // reference, so createPainterForMedia resolves the image address through it.
        val cloudinaryUrlResolver: CloudinaryUrlResolver = get()
        // getOrNull(0) avoids an index exception on an empty image list; an ImageSpec built from
        // two empty strings is passed in that case instead.
        val imagePainter = createPainterForMedia(property.images.getOrNull(0) ?: ImageSpec("", ""),
            imageUrlResolver = cloudinaryUrlResolver::resolveImageUrl
        )
        Image(
            painter = imagePainter,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(69.dp)
                .clip(RoundedCornerShape(2.dp))
        )
        HorizontalSpacer(20.dp)
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                property.location.shortDescription,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LuxStyle.subscriptLite
            )
            VerticalSpacer(Spacing.half)
            Text(
                property.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LuxStyle.subHeading
            )
            // Either the description or the rating label fills this line, never both; a non-null
            // rating model hides the description entirely.
            if (ratingLabelUiModel == null) {
                Text(
                    property.description,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LuxStyle.body2
                )
            } else {
                OfferRatingLabel(
                    model = ratingLabelUiModel
                )
            }

            // render tags if available
            val tags = property.tags
            // A null tag list skips both the spacer and the row, but a non-null list whose filter
            // keeps nothing still draws the spacer and a TagsRow built from an empty list.
            if (tags != null) {
                VerticalSpacer(Spacing.half)

                // render only Campaign and Countdown tags
                val supportedTags = tags.filter {
                    it.category == Tag.TagCategory.Countdown || it.category == Tag.TagCategory.Campaign
                }

                TagsRow(
                    model = rememberOfferTagsRowUiModel(supportedTags)
                )
            }
        }
    }
}

/**
 * Draws one block per room option of the current order, each opened by a divider. Rooms are
 * numbered from one, so the room at index 2 is labelled with room_format formatted with 3.
 */
@Composable
fun <T : NavigationDestination.BasicBookParam, OrderType: Order> ReviewEscapeRooms(
    viewModel: BookingViewModel<T, OrderType>,
    specialRequestEnabled: Boolean,
    mapper: OfferTagsRowMapper = get(),
) {
    // Collected as state so every new order value recomposes the list; while the order, its item
    // or its room options are null nothing below is drawn.
    val order by viewModel.order.collectAsState()
    // Special request text is keyed by each room's uniqueKey; the empty-map default means every
    // lookup returns null until the LiveData emits.
    val specialRequests by viewModel.specialRequest.observeAsState(emptyMap())

    order?.item?.roomOptions?.forEachIndexed { index, room ->
        Divider(color = Palette.black8)
        VerticalSpacer(22.dp)
        FullWidthRow {
            Text(
                stringResource(R.string.room_format, index + 1),
                style = LuxStyle.captionLite
            )
            // Tapping the details link passes the whole room object to the view model, which
            // decides what to show.
            Button.Tertiary(
                text = stringResource(R.string.room_details),
                textStyle = LuxStyle.subscript
                    .copy(color = Lux.colors.secondaryContent),
                onClick = {
                    viewModel.onRoomDetailsClicked(room)
                }
            )
        }
        VerticalSpacer(Spacing.normal)
        Text(room.name, style = LuxStyle.bodyMedium)
        // Rooms without an availableRooms value get no availability tag row and no extra half
        // spacer.
        room.availableRooms?.let { availableRooms ->
            val tagsModel = remember { mapper.availableRooms(availableRooms) }
            TagsRow(model = tagsModel)
            VerticalSpacer(Spacing.half)
        }
        when {
            // Branches are tried in order, so a policy matching both checks gets the tappable
            // CancellationLabel; a policy matching neither gets no cancellation label at all.
            room.cancellationPolicy.isRefundableInAnyway ->
                CancellationLabel(
                    cancellationPolicy = room.cancellationPolicy!!,
                    onClick = {
                        viewModel.onCancellationPolicyClicked(room)
                    }
                )
            room.cancellationPolicy.isNonRefundable ->
                NonRefundableCancellationLabel()
        }
        // The special request row is drawn per room only when enabled; its value is looked up by
        // uniqueKey, and tapping reports that same key to the view model.
        if (specialRequestEnabled) {
            ReviewEscapeSpecialRequest(
                value = specialRequests[room.uniqueKey]
            ) {
                viewModel.onSpecialRequestClicked(room.uniqueKey)
            }
        }
    }
}

/**
 * A full-width tappable row: the title with a trailing arrow, and beneath it the current value.
 * The clickable modifier sits on the outer column, so taps on the value text also trigger edit.
 */
@Composable
fun BookingInputButton(
    title: AnnotatedString,
    value: String?,
    edit: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Spacing.normal)
            .clickable(onClick = edit)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Spacing.normal),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, style = LuxStyle.noteHeadingMedium)
            Icon(
                painterResource(R.drawable.ic_preference_arrow_right),
                null,
            )
        }
        // Null, empty and whitespace-only values are all hidden, so a value of "  " shows only the
        // title row and drops the 20dp spacer too.
        if (!value.isNullOrBlank()) {
            Text(value, style = LuxStyle.body2)
            VerticalSpacer(20.dp)
        }
    }
}

@Composable
fun ReviewEscapeSpecialRequest(
    value: String?,
    showEditor: () -> Unit
) {
    // Title is the main label, a space, then the optional suffix. The pushed style is never
    // popped, but nothing is appended after the suffix, so only the suffix takes the secondary
    // colour and W400 weight.
    val title = buildAnnotatedString {
        append(stringResource(R.string.review_special_req))
        append(" ")
        pushStyle(
            style = SpanStyle(
                color = Lux.colors.secondaryContent,
                fontWeight = FontWeight.W400
            )
        )
        append(stringResource(R.string.review_special_req_optional))
    }

    BookingInputButton(title, value, showEditor)
}

@Composable
fun ReviewEscapePersonalMessage(
    value: String?,
    showEditor: () -> Unit
) {
    // Built the same way as the special request title; only the two string resources differ.
    val title = buildAnnotatedString {
        append(stringResource(R.string.review_personal_message))
        append(" ")
        pushStyle(
            style = SpanStyle(
                color = Lux.colors.secondaryContent,
                fontWeight = FontWeight.W400
            )
        )
        append(stringResource(R.string.review_personal_message_optional))
    }

    BookingInputButton(title, value, showEditor)
}

/**
 * Shows the membership upsell benefits inside a bordered frame when the order carries one;
 * otherwise it emits nothing, not even the divider.
 */
@Composable
fun <T : NavigationDestination.BasicBookParam, OrderModel : Order> LuxPlusBenefitsPage(
    bookingViewModel: BookingViewModel<T, OrderModel>,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    val order by bookingViewModel.order.collectWhenStarted()

    // Any null link in order, membershipContext or upsell leaves membership null. The upsell is
    // converted with toBenefitsUiModel using false and two nulls as arguments.
    val membership = order
        ?.membershipContext
        ?.upsell
        ?.toBenefitsUiModel(false, null, null)

    membership?.let {
        // The divider's thickness is Spacing.normal, so it draws as a thick band separating this
        // panel from the content above.
        Divider(color = Lux.colors.secondaryDivider, thickness = Spacing.normal, modifier = Mod.stick)
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Mod.frame
                .border(1.dp, Lux.colors.primaryDivider)
        ) {
            LuxPlusHeader(modifier = Mod.frame.fillMaxWidth())
            VerticalSpacer(Spacing.normal + Spacing.half)
            // A tap on the cancellation info wraps a LuxPlusCancellationPopup, built from the
            // tapped data's title, description and items, in a PARTIAL bottom sheet holder and
            // passes it to bottomSheetProvider. This composable never opens the sheet itself.
            LuxPlusBenefits(
                uiModel = it,
                headerTitleStyle = LuxStyle.subHeading,
                fixedMembershipTitleStyle = LuxStyle.body2Medium,
                onClickCancelInfo = { data ->
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            mode = BottomSheetMode.PARTIAL,
                            content = {
                                LuxPlusCancellationPopup(
                                    title = data.title,
                                    description = data.description,
                                    items = data.items
                                )
                            }
                        )
                    )
                }
            )
            VerticalSpacer(Spacing.normal)
        }
    }
}
