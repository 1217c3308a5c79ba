/*
 * Renders a booking payment summary as a Compose screen: a fixed toolbar and heading above a
 * scrolling list of payment items, an optional insurance block, subtotal, total and due-now rows,
 * and optional savings banners. SheetSummary dispatches each PaymentSummaryItem by subtype to a
 * per-item composable, and those pass their detail lists to DetailItems, which dispatches again by
 * PaymentDetailItem subtype. Two sheet paths coexist. The screen's own ModalBottomSheetLayout
 * shows the change-of-mind or extra-surcharge body chosen by a remembered enum, which must be set
 * before show() is called. The caller's bottomSheetProvider receives content for rows that open
 * the shared sheet, such as cancellation-policy details.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.booking.BookTravelBy
import com.bravaren.android.jupiter.base.ui.booking.BookingExtraGuestSurcharge
import com.bravaren.android.jupiter.base.ui.booking.BookingHowMuchYouSave
import com.bravaren.android.jupiter.base.ui.booking.BookingMembershipSave
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingSummaryUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.CancellationPolicyElement
import com.bravaren.android.jupiter.offer.feature.booking.common.DueNowRow
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentItemDivider
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetChangeMindBody
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetExtraSurcharge
import com.bravaren.android.jupiter.offer.feature.booking.common.SubtotalRow
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalPriceModifiers
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalRow
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.order.AccommodationRoomOption
import com.bravaren.core.domain.model.order.PaymentDetailItem
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.bravaren.core.domain.model.price.PriceBreakdown
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.amount
import kotlinx.coroutines.launch

/**
 * Hosts the whole summary inside a ModalBottomSheetLayout so that tapping a cancellation policy or
 * the extra-surcharge link can slide a local sheet over the list. onCloseClicked belongs to the
 * caller and closes the summary itself, while the sheets' close lambdas only hide the local sheet.
 * offerType is only forwarded to the accommodation item.
 */
@Composable
fun SheetSummary(
    paymentSummary: PaymentSummary,
    extraGuestSurchargePolicy: String?,
    currency: Currency,
    onCloseClicked: () -> Unit,
    showBNBL: Boolean,
    showRoomDescription: Boolean = true,
    offerType: HotelType,
    uiModel: BookingSummaryUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    isLuxPlusMember: Boolean,
) {
    // Starts hidden, so the list layer is what the user sees until a row picks a sub-dialog and
    // calls show().
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    // Records which body the local sheet shows; rememberSaveable keeps the choice across
    // recomposition. Hiding the sheet never resets it, so the last body stays in place until
    // another row selects a new one.
    val sheetSummarySubDialog = rememberSaveable { mutableStateOf(SheetSummarySubDialog.NONE) }

    // While the sheet is visible, back only animates it closed. When it is hidden the handler is
    // disabled and back falls through to outer handlers, which usually leave the screen.
    BackHandler(enabled = sheetState.isVisible) {
        scope.launch { sheetState.hide() }
    }

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            when (sheetSummarySubDialog.value) {
                // Placeholder so the sheet has a small non-empty body while nothing is selected.
                SheetSummarySubDialog.NONE -> {
                    VerticalSpacer(height = 1.dp)
                }

                // The non-null assertion relies on the policy being present whenever this state is
                // chosen. The only place that selects EXTRA_SURCHARGE is the surcharge link, and
                // that link is composed only when extraGuestSurchargePolicy is non-null.
                SheetSummarySubDialog.EXTRA_SURCHARGE -> {
                    SheetExtraSurcharge(
                        extraGuestSurchargePolicy!!,
                        onCloseClicked = {
                            scope.launch {
                                // hide() is a suspending animation, so it runs in the
                                // composition-scoped coroutine scope rather than directly in the
                                // click lambda.
                                sheetState.hide()
                            }
                        }
                    )
                }

                SheetSummarySubDialog.CHANGE_MIND -> {
                    // The policy and its content may be null, and the nulls are passed straight
                    // through as the title and message.
                    val cp = paymentSummary.cancellationPolicy
                    SheetChangeMindBody(
                        title = cp?.content?.title,
                        message = cp?.content?.message,
                        onCloseClicked = {
                            scope.launch {
                                sheetState.hide()
                            }
                        }
                    )
                }

                else -> {}
            }
        },
        content = {
            Column(modifier = Modifier.fillMaxSize()) {
                // Closes the whole summary through the caller. The toolbar and heading sit outside
                // the scrolling column, so they stay pinned while the items scroll.
                LuxToolbar(title = null, onClose = onCloseClicked)
                Text(
                    text = stringResource(R.string.summary),
                    style = LuxStyle.pageHeading,
                    modifier = Modifier.padding(horizontal = Spacing.double)
                )
                // Only this column scrolls. Spacing.normal separates the item group, insurance,
                // totals and savings groups from each other, but not rows inside a group.
                Column(
                    modifier = Mod.frame.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Spacing.normal)
                ) {
                    Column() {
                        // Items render in list order and the index is ignored. Subtypes other than
                        // Accommodation and Membership fall into the empty else and are skipped;
                        // insurance is drawn from uiModel instead.
                        paymentSummary.items.forEachIndexed { _, paymentItem ->
                            when (paymentItem) {
                                is PaymentSummaryItem.Accommodation -> {
                                    // Receives the whole PaymentSummary because the summary-level
                                    // cancellation policy is shared by every room option.
                                    PaymentItemAccommodation(
                                        paymentSummary,
                                        paymentItem,
                                        uiModel.travelBy,
                                        currency,
                                        offerType,
                                        showBNBL,
                                        showRoomDescription,
                                        onClickCancellationPolicy = {
                                            scope.launch {
                                                // The body is chosen before show() suspends, so the
                                                // sheet animates in with the change-of-mind content
                                                // rather than whatever body was left from an earlier
                                                // selection.
                                                sheetSummarySubDialog.value =
                                                    SheetSummarySubDialog.CHANGE_MIND
                                                sheetState.show()
                                            }
                                        }
                                    )
                                }

                                is PaymentSummaryItem.Membership -> {
                                    // Membership rows get bottomSheetProvider, so their
                                    // cancellation-policy detail rows can open the caller's sheet.
                                    PaymentItemMembership(
                                        paymentItem,
                                        currency,
                                        bottomSheetProvider
                                    )
                                }

                                else -> {}
                            }
                        }
                    }
                    // Rendered only when both insuranceRow and its paymentSummaryItem are
                    // non-null. The divider is inside the same column, so it appears only together
                    // with the insurance block.
                    uiModel.insuranceRow?.paymentSummaryItem?.let { insurance ->
                        Column() {
                            PaymentItemDivider()
                            PaymentItemInsurance(
                                insurance,
                                currency,
                                bottomSheetProvider
                            )
                        }
                    }
                    Column() {
                        // Subtotal, then fee, credit and points modifiers, then total. Changing
                        // the order would change how the arithmetic reads on screen.
                        SubtotalRow(uiModel.subtotalAmount)
                        TotalPriceModifiers(
                            currency = currency,
                            paymentSummary = paymentSummary,
                            paymentFeeUiModel = uiModel.paymentFeeUiModel,
                            creditsUiModel = uiModel.creditsUiModel,
                            velocityRowUiModel = uiModel.velocityRowUiModel,
                            bottomSheetProvider = bottomSheetProvider
                        )
                        TotalRow(uiModel.totalAmount, uiModel.totalAmountCaption)
                        // The policy text is not passed to the link itself. It is read by the
                        // local sheet at render time through the EXTRA_SURCHARGE branch above.
                        extraGuestSurchargePolicy?.let {
                            BookingExtraGuestSurcharge(
                                onExtraGuestSurchargeClicked = {
                                    scope.launch {
                                        // Same order as the cancellation path: pick the body
                                        // first, then animate the sheet in.
                                        sheetSummarySubDialog.value =
                                            SheetSummarySubDialog.EXTRA_SURCHARGE
                                        sheetState.show()
                                    }
                                }
                            )
                        }

                        // Due-now comes after the total and surcharge link, and it can also use
                        // the caller's sheet through bottomSheetProvider.
                        DueNowRow(uiModel.dueNowUiModel, bottomSheetProvider)
                    }

                    Column {
                        // Each savings banner is independent and appears only when its value is
                        // non-null, so zero to three banners may show.
                        uiModel.savingValue?.let {
                            BookingHowMuchYouSave(saveValue = it)
                        }

                        uiModel.savingMemberValue?.let {
                            BookingMembershipSave(saveValue = it)
                        }

                        // Reuses the generic saving banner with the app-specific format string and
                        // inverted colours rather than a dedicated component.
                        uiModel.savingAppValue?.let {
                            BookingHowMuchYouSave(
                                saveValue = it,
                                saveFormat = R.string.how_much_you_save_app_format,
                                textColor =  Lux.colors.primaryOnDarkSurface,
                                backgroundColor = Lux.colors.extraContent
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * Shows insurance as a title and total row, then an optional per-unit caption, an optional
 * description and the detail rows. The provider is forwarded so cancellation-policy detail rows
 * can open the caller's sheet.
 */
@Composable
fun PaymentItemInsurance(
    insuranceItem: PaymentSummaryItem.Insurance,
    currency: Currency,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    Column(modifier = Mod.stick) {
        FullWidthRow(Modifier.padding(top = Spacing.half)) {
            Text(
                insuranceItem.title,
                style = LuxStyle.bodyMedium.withoutFontPadding()
            )
            Text(
                insuranceItem.total.amount(currency),
                style = LuxStyle.bodyMedium.withoutFontPadding()
            )
        }
        val perUnitPrice = insuranceItem.perUnitPrice
        val priceUnit = insuranceItem.priceUnit
        // Both parts are needed. The formatted amount is followed directly by priceUnit with no
        // separator, so for example priceUnit "/day" gives the formatted amount followed by
        // "/day". priceUnit must therefore carry its own spacing or slash.
        if (perUnitPrice != null && priceUnit != null) {
            Text(
                text = "${perUnitPrice.amount(currency)}$priceUnit",
                modifier = Mod.slab.align(Alignment.End),
                style = LuxStyle.caption
            )
        }
        // A null description adds nothing, and no empty gap is left.
        insuranceItem.description?.let {
            Text(
                it,
                style = LuxStyle.body2Lite
            )
        }
        // The vertical padding reaches only member-discount and purchase rows, because DetailItems
        // passes its modifier to those two kinds alone.
        DetailItems(insuranceItem.detailItems, currency, Modifier.padding(vertical = 2.dp), bottomSheetProvider)
    }
}

/**
 * Membership is a title and total row followed by its detail rows, which carry the sheet provider
 * so a cancellation-policy entry can open details.
 */
@Composable
fun PaymentItemMembership(
    membership: PaymentSummaryItem.Membership,
    currency: Currency,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    Column() {
        FullWidthRow(modifier = Mod.stick) {
            Text(membership.title, style = LuxStyle.body)
            Text(membership.total.amount(currency, false), style = LuxStyle.body)
        }
        DetailItems(membership.detailItems, currency, Modifier.padding(vertical = 2.dp), bottomSheetProvider)
    }
}

/**
 * Accommodation shows a title and total, an optional description, an optional
 * buy-now-choose-dates-later block, one block per room option and finally its detail items.
 * DetailItems is called here without a provider, so a cancellation-policy detail row in this list
 * renders but its tap has no effect. Room-level cancellation instead goes through
 * onClickCancellationPolicy to the local sheet.
 */
@Composable
fun PaymentItemAccommodation(
    paymentSummary: PaymentSummary,
    accommodation: PaymentSummaryItem.Accommodation,
    travelBy: String?,
    currency: Currency,
    offerType: HotelType,
    showBNBL: Boolean,
    showRoomDescription: Boolean = true,
    onClickCancellationPolicy: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.half)) {
        FullWidthRow(verticalAlignment = Alignment.Top) {
            Text(accommodation.title, style = LuxStyle.bodyMedium)
            // The total sits in an end-aligned column so it stays top-right when the title wraps
            // over several lines.
            Column(horizontalAlignment = Alignment.End) {
                Text(accommodation.total.amount(currency, false), style = LuxStyle.bodyMedium)
            }
        }
        accommodation.description?.let {
            Text(it, style = LuxStyle.body2Lite)
        }
        // When showBNBL is true the travel-by text is shown. A null travelBy passes a null
        // description to BookTravelBy.
        if (showBNBL) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
                Text(
                    stringResource(R.string.buy_now_choose_dates_later),
                    style = LuxStyle.body2Lite
                )
                BookTravelBy(
                    description = travelBy?.asAnnotated(),
                    style = LuxStyle.subscriptLite
                )
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
            // A null roomOptions renders an empty column. Every room gets the same summary-level
            // policy and the same callback, so each room's policy element opens the same
            // change-of-mind sheet.
            accommodation.roomOptions?.forEach { roomOption ->
                PaymentItemRoomOption(
                    roomOption,
                    showRoomDescription,
                    paymentSummary.cancellationPolicy,
                    onClickCancellationPolicy,
                    currency
                )
            }
        }
        DetailItems(accommodation.detailItems, currency)
    }
}

/**
 * Draws one room as a title and price row, an optional description and the cancellation-policy
 * element.
 */
@Composable
private fun PaymentItemRoomOption(
    roomOption: AccommodationRoomOption,
    showRoomDescription: Boolean,
    policy: CancellationPolicy?,
    onClickCancellationPolicy: () -> Unit,
    currency: Currency,
) {
    Column() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the title all width left after the price, so long titles wrap
            // instead of pushing the price off the row.
            Text(
                roomOption.title,
                style = LuxStyle.body2Medium,
                modifier = Modifier.weight(1f)
            )

            Text(
                roomOption.total.amount(currency, false),
                style = LuxStyle.body2Lite
            )
        }
        // Controlled by the caller's flag, which defaults to true in both SheetSummary and
        // PaymentItemAccommodation. The bottom padding separates the description from the policy
        // element.
        if (showRoomDescription) {
            Text(
                roomOption.description,
                style = LuxStyle.body2Lite,
                modifier = Modifier.padding(bottom = Spacing.half)
            )
        }
        // The policy may be null, and how that case renders is left to CancellationPolicyElement.
        CancellationPolicyElement(policy, onClick = onClickCancellationPolicy)
    }
}

/**
 * Dispatches each detail item to its row composable by subtype. A null list renders an empty
 * column, and subtypes without a branch are skipped. The modifier is applied only to
 * member-discount and purchase rows, and the provider only to cancellation-policy rows.
 */
@Composable
private fun DetailItems(
    detailItems: List<PaymentDetailItem>?,
    currency: Currency,
    modifier: Modifier = Modifier,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)? = null
) {
    Column() {
        detailItems?.forEach { item ->
            when (item) {
                is PaymentDetailItem.Discount -> {
                    DetailItemDiscount(discount = item, currency)
                }

                is PaymentDetailItem.MemberDiscount -> {
                    DetailItemMemberDiscount(discount = item, currency, modifier)
                }

                is PaymentDetailItem.Purchase -> {
                    DetailItemPurchase(purchase = item, currency, modifier)
                }

                is PaymentDetailItem.CancellationPolicy -> {
                    DetailItemCancellationPolicy(
                        policy = item,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }

                else -> {}
            }
        }
    }
}

/**
 * A tappable label with a tooltip icon. On tap it builds a BottomSheetContentHolder in PARTIAL
 * mode and hands it to the provider. When the provider is null, the safe call skips the invoke and
 * the tap does nothing.
 */
@Composable
private fun DetailItemCancellationPolicy(
    policy: PaymentDetailItem.CancellationPolicy,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)? = null
) {
    Row(
        modifier = Modifier.clickable {
            bottomSheetProvider
                ?.invoke(
                    BottomSheetContentHolder(
                        content = {
                            // Policy details shown in the partial bottom sheet
                            Column(verticalArrangement = Arrangement.spacedBy(Spacing.half)) {
                                // Missing content or fields render as empty strings through
                                // orEmpty, so a null content still produces two blank texts rather
                                // than failing.
                                Text(policy.content?.title.orEmpty(), style = LuxStyle.pageHeading)
                                Text(policy.content?.description.orEmpty(), style = LuxStyle.body2Lite)
                                // Each entry adds a medium-weight title line and a lighter
                                // description line, in list order.
                                policy.content?.items?.forEach { entry ->
                                    Text(entry.title.orEmpty(), style = LuxStyle.body2Medium)
                                    Text(entry.description.orEmpty(), style = LuxStyle.body2Lite)
                                }
                            }
                        },
                        mode = BottomSheetMode.PARTIAL
                    )
                )
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label uses the extraContent colour to read as a link. The icon has a null
        // contentDescription, so accessibility services treat it as decorative.
        Text(policy.title, style = LuxStyle.body2Medium, color = Lux.colors.extraContent)
        Icon(
            painter = painterResource(id = R.drawable.ic_tooltip),
            contentDescription = null,
            modifier = Modifier.padding(start = Spacing.half, bottom = Spacing.half)
        )
    }
}

@Composable
private fun DetailItemDiscount(
    discount: PaymentDetailItem.Discount,
    currency: Currency,
) {
    // The minus sign is added here, so the stored amount is shown as a deduction. An amount of
    // 100.0 displays as "-" followed by the formatted 100.0.
    val resolvedAmount = "-${discount.amount.amount(currency, false)}"
    Column() {
        FullWidthRow() {
            // MarkdownText lets titles carry markup; the preview's "**Mobile only price**" renders
            // in bold, in the discount colour.
            MarkdownText(
                discount.title,
                style = LuxStyle.body2Medium.copy(color = Lux.colors.discountContent)
            )
            Text(
                resolvedAmount,
                color = Lux.colors.discountContent,
                style = LuxStyle.body2Medium
            )
        }
        // The optional description appears under the row in the lighter style.
        discount.description?.let {
            Text(it, style = LuxStyle.body2Lite)
        }
    }
}

/**
 * Member discounts use the loyalty colour for both title and amount, and unlike plain discounts
 * they have no description and no markdown title.
 */
@Composable
private fun DetailItemMemberDiscount(
    discount: PaymentDetailItem.MemberDiscount,
    currency: Currency,
    modifier: Modifier
) {
    // Same negation as plain discounts: the sign is added to the formatted stored amount.
    val resolvedAmount = "-${discount.amount.amount(currency, false)}"
    FullWidthRow(modifier) {
        Text(
            discount.title,
            color = Lux.colors.loyalty,
            style = LuxStyle.body2Medium
        )
        Text(
            resolvedAmount,
            color = Lux.colors.loyalty,
            style = LuxStyle.body2Medium
        )
    }
}

/**
 * Purchase rows are title-and-price lines in the lighter style.
 */
@Composable
private fun DetailItemPurchase(
    purchase: PaymentDetailItem.Purchase,
    currency: Currency,
    modifier: Modifier,
) {
    FullWidthRow(modifier) {
        Text(purchase.title, style = LuxStyle.body2Lite)
        // A null amount leaves a title-only line, which the preview uses for the renewal note.
        purchase.amount?.let {
            Text(it.amount(currency, false), style = LuxStyle.body2Lite)
        }
    }
}

/**
 * Preview with sample data built positionally. extraGuestSurchargePolicy is null, so the surcharge
 * link is hidden. The sample covers both item kinds and every detail subtype, including a purchase
 * with no amount and a discount with a markdown title.
 */
@Preview
@Composable
private fun PreviewSheetSummary() {
    // A white background so the preview does not render on a transparent canvas.
    Column(Modifier.background(Color.White)) {
        SheetSummary(
            PaymentSummary(
                PriceBreakdown(
                    1,
                    1,
                    100.0,
                    100.0,
                    100.0,
                    100.0,
                    100.0,
                    null,
                    null,
                    null,
                    null
                ),
                true,
                100.0,
                100.0,
                100.0,
                null,
                listOf(
                    PaymentSummaryItem.Accommodation(
                        "",
                        "Accommodation",
                        "Description",
                        100.0,
                        true,
                        listOf(
                            AccommodationRoomOption(
                                "",
                                "Room",
                                "Room",
                                "Description",
                                100.0,
                                null
                            )
                        ),
                        null,
                        listOf(
                            PaymentDetailItem.CancellationPolicy(
                                "Cancellation Policy",
                                PaymentDetailItem.CancellationPolicy.Content(
                                    "Title",
                                    "Description",
                                    listOf(
                                        PaymentDetailItem.CancellationPolicy.Item(
                                            "Item",
                                            "Description"
                                        )
                                    )
                                )
                            ),
                            PaymentDetailItem.MemberDiscount("Member Discount", 100.0),
                            PaymentDetailItem.Purchase("Purchase", 100.0),
                            PaymentDetailItem.Discount("Discount", 100.0, null),
                        )
                    ),
                    PaymentSummaryItem.Membership(
                        "",
                        "LuxPlus+ Membership",
                        null,
                        100.0,
                        listOf(
                            PaymentDetailItem.Purchase("Annual membership fee", 100.00),
                            PaymentDetailItem.Discount(
                                "**Mobile only price**",
                                100.00,
                                "You're getting a discounted price"
                            ),
                            PaymentDetailItem.Purchase("Renew 20th Feb 2025", null),
                            PaymentDetailItem.CancellationPolicy(
                                "Cancellation Policy",
                                PaymentDetailItem.CancellationPolicy.Content(
                                    "Title",
                                    "Description",
                                    listOf(
                                        PaymentDetailItem.CancellationPolicy.Item(
                                            "Item",
                                            "Description"
                                        )
                                    )
                                )
                            ),
                            PaymentDetailItem.Purchase("One-off joining fee", 100.00),
                            PaymentDetailItem.MemberDiscount("Member Discount", 100.0),
                        )
                    )
                ),
                null,
                null,
                100.0,
                null,
                100.0,
                200.0
            ),
            extraGuestSurchargePolicy = null,
            currency = Currency("AUD", null, "A$", "en-AU"),
            onCloseClicked = {},
            showBNBL = true,
            offerType = HotelType.FLASH,
            uiModel = BookingSummaryUiModel(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "100.0",
                "100.0",
                "100.0",
                "100.0",
                "Valued at $100",
                "Saving $100",
                "Saving $100",
                "Saving $100",
                null
            ),
            bottomSheetProvider = {},
            isLuxPlusMember = false
        )
    }
}
