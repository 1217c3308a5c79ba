/*
 * Provides the Compose building blocks for the booking flow: modal sheets (bedding, room info,
 * inclusions, free-text input, cancellation policy, payment failures) and the rows of the payment
 * summary. Most composables hold no state of their own. They render the strings and UI models
 * passed in and report taps through the lambdas they are given. Rows that open details do not show
 * a sheet themselves. They wrap a composable in a BottomSheetContentHolder and hand it to the
 * caller's bottomSheetProvider, and the caller decides how to display it. InputTextSheet is the
 * one place with local editable state, a remembered TextFieldValue keyed on the incoming text.
 * PaymentFeeRow pulls its AnalyticsManager from Koin's root scope unless one is passed in, and
 * ExpiredOrderSessionDialog shows a platform AlertDialog from a one-shot effect.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.NonRefundableCancellationLabel
import com.bravaren.android.jupiter.base.ui.booking.BookingGallery
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.isNonRefundable
import com.bravaren.core.domain.model.isRefundableInAnyway
import com.bravaren.core.domain.model.itemsForAll
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RoomDetails
import com.bravaren.core.domain.model.order.BeddingRequest
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.model.order.PaymentPromo
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.domain.model.order.hasAnyTaxes
import com.bravaren.core.domain.model.order.hasLocalTax
import com.bravaren.core.domain.model.order.hasTaxesAndFees
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalDivider
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.CheckedItem
import com.bravaren.core.ui.components.CoreText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amount
import org.koin.core.context.GlobalContext

/**
 * Upper bound on characters for InputTextSheet, which backs both the special-request and
 * personal-message sheets. Edits that would go past it are rejected, and the counter beneath the
 * field shows the current length against this value.
 */
private const val SPECIAL_REQUEST_MAX_SIZE = 500

/**
 * Lists every bedding option and reports a tapped option through onBeddingRequestSelected. The
 * highlight is driven only by the request parameter, matched on id rather than whole-object
 * equality, so the check mark moves only after the caller passes the newly chosen request back in.
 * A null request leaves every row unhighlighted.
 */
@Composable
fun SheetBeddingRequest(
    beddingRequests: List<BeddingRequest>,
    request: BeddingRequest?,
    onCloseClicked: () -> Unit,
    onBeddingRequestSelected: (BeddingRequest) -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        Arrangement.Top,
        Alignment.Start
    ) {
        // The parent column aligns children to the start, so the close cross needs its own End
        // alignment to sit in the top-right corner.
        CloseCrossNoPadding(
            onCloseClicked,
            modifier = Modifier.align(Alignment.End))
        VerticalSpacer(height = Margins.big)
        Text(
            text = stringResource(R.string.dialog_bedding_request_title),
            style = LuxStyle.pageHeading
        )
        VerticalSpacer(height = Margins.small)
        Text(
            text = stringResource(R.string.dialog_bedding_request_warning),
            style = LuxStyle.body2Lite
        )
        VerticalSpacer(height = 2.dp)

        // Each option is a full-width clickable row, so the whole row and not just the text is the
        // tap target.
        beddingRequests.forEachIndexed { index, beddingRequest ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Paddings.standard)
                    .clickable { onBeddingRequestSelected(beddingRequest) },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The currently selected request is highlighted and marked with a check icon
                if (request?.id == beddingRequest.id) {
                    Text(
                        text = beddingRequest.description,
                        style = LuxStyle.body2Medium
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_check),
                        contentDescription = null,
                        tint = Lux.colors.iconTint
                    )
                } else {
                    Text(
                        text = beddingRequest.description,
                        style = LuxStyle.body2
                    )
                }
            }

            // Dividers go only between rows, never after the last one. With three options, indexes
            // 0 and 1 get a divider and index 2 does not, giving two dividers in total.
            if (index != beddingRequests.size - 1) {
                Divider()
            }
        }
    }
}

/**
 * Draws nothing at all for a null model, not even the leading divider. Otherwise it shows the
 * due-now amount and then two independent optional blocks: deposit details when
 * depositBalanceUiModel is set, and the pay-at-property fee when propertyFeeAmount is set. Either
 * block, both or neither may appear.
 */
@Composable
fun DueNowRow(model: DueNowUiModel?, bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    if (model != null) {
        Divider()

        VerticalSpacer(Spacing.double)
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = stringResource(R.string.due_now), style = LuxStyle.bodyMedium)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = model.dueNowAmount,
                    style = LuxStyle.bodyMedium,
                )
                // The service-fee line under the amount appears only for deposit bookings. It
                // doubles as the tap target that opens the deposit balance sheet.
                model.depositBalanceUiModel?.let { depositBalanceUiModel ->
                    // Tapping the service fee opens the deposit balance details in a bottom sheet
                    Row(
                        modifier = Modifier.clickable {
                            // The sheet content lambda captures this deposit model, so the sheet
                            // shows the values current when it was tapped. Showing and dismissing
                            // the sheet are left to whoever supplied bottomSheetProvider.
                            bottomSheetProvider(BottomSheetContentHolder(content = {
                                DepositBalanceSheet(uiModel = depositBalanceUiModel)
                            }))
                        },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = depositBalanceUiModel.depositServiceFeeAmount,
                            style = LuxStyle.body2Lite
                        )
                        HorizontalSpacer(Spacing.half)
                        Icon(
                            painter = painterResource(R.drawable.ic_tooltip),
                            contentDescription = null
                        )
                    }
                }
            }
        }

        // Driven by the same deposit model as the fee line above, so a deposit booking always gets
        // both the tappable fee and this balance date, amount and warning block.
        model.depositBalanceUiModel?.let { depositBalanceUiModel ->
            VerticalSpacer(Spacing.double)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight with fill = false makes the date take only what it needs, up to the space
                // left after the amount is measured. A long date therefore wraps instead of
                // pushing the balance amount off the end of the row.
                Text(
                    text = depositBalanceUiModel.depositBalanceDate,
                    style = LuxStyle.body2,
                    modifier = Modifier.weight(1f, fill = false)
                )
                Text(text = depositBalanceUiModel.depositBalanceAmount, style = LuxStyle.body2)
            }
            VerticalSpacer(Spacing.normal)
            Text(
                text = stringResource(R.string.deposit_payment_warning),
                style = LuxStyle.captionLite,
            )
        }

        model.propertyFeeAmount?.let { propertyFeeAmount ->
            VerticalSpacer(Spacing.double)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.due_at_property), style = LuxStyle.body2)
                // The raw fee string is passed as a format argument, so the resource decides the
                // surrounding wording.
                Text(text = stringResource(R.string.due_at_property_value, propertyFeeAmount), style = LuxStyle.body2)
            }
            VerticalSpacer(Spacing.normal)
            Text(text = stringResource(R.string.conversion_warning), style = LuxStyle.captionLite)
        }

        Spacer(Mod.stick)
    }
}

// Booking summary rows (accommodation, travel insurance, subtotal) and the
// total price block, which composes the fee, credits, promo and velocity rows.

@Composable
fun AccommodationRow(accommodationAmount: String) {
    // Emits the row and its divider straight into the caller's layout with no wrapping container,
    // so the caller's Column spaces them as two separate children.
    PaymentItemRow {
        Text(text = stringResource(R.string.booking_accommodation), style = LuxStyle.body2)
        Text(text = accommodationAmount, style = LuxStyle.body2)
    }
    PaymentItemDivider()
}

/**
 * Unlike AccommodationRow, the row and divider sit inside a Column, so the caller's modifier
 * applies to the pair as one unit.
 */
@Composable
fun TravelInsuranceRow(model: InsuranceRowUiModel, modifier: Modifier = Modifier) {
    Column(modifier) {
        PaymentItemRow {
            Text(text = model.paymentSummaryItem.title, style = LuxStyle.body2)
            Text(text = model.amount, style = LuxStyle.body2)
        }
        PaymentItemDivider()
    }
}

@Composable
fun SubtotalRow(subtotalAmount: String) {
    // Uses FullWidthRow directly, so it does not get the extra half-spacing vertical padding that
    // PaymentItemRow adds. The medium-weight text sets the subtotal apart from the item rows above
    // it.
    FullWidthRow {
        Text(text = stringResource(R.string.subtotal), style = LuxStyle.body2Medium)
        Text(text = subtotalAmount, style = LuxStyle.body2Medium)
    }
    PaymentItemDivider()
}

/**
 * Lays out the adjustments between subtotal and total in a fixed order: taxes and payment fee,
 * then credits, then promo, then velocity. Each helper renders nothing, divider included, when its
 * input is absent, so a summary with no taxes, no fee model, no applied credits, no promo and no
 * velocity model adds nothing here.
 */
@Composable
fun TotalPriceModifiers(
    currency: Currency,
    paymentSummary: PaymentSummary,
    paymentFeeUiModel: PaymentFeeUiModel?,
    creditsUiModel: CreditsUiModel?,
    velocityRowUiModel: VelocityRowUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    TaxesAndPaymentFees(currency, paymentSummary, paymentFeeUiModel, bottomSheetProvider)
    CreditsRow(creditsUiModel)
    PromoRow(currency, paymentSummary.promo)
    VelocityRow(velocityRowUiModel)
}

/**
 * The optional caption sits right-aligned under the amount. The preview below, for example, shows
 * "$100" with "Valued at $200" beneath it.
 */
@Composable
fun TotalRow(totalAmount: String, caption: String? = null) {
    FullWidthRow(modifier = Mod.stick) {
        Text(
            text = stringResource(R.string.total),
            style = LuxStyle.subHeading
        )
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = totalAmount,
                style = LuxStyle.subHeading
            )

            if (caption != null) {
                Text(
                    text = caption,
                    style = LuxStyle.subscriptMedium
                )
            }
        }
    }
}

/**
 * The outer check decides whether the block appears at all. Inside it, up to three optional rows
 * share one trailing divider. For example, a fee model with no taxes skips the taxes row and the
 * local-tax row but still draws the fee row and the divider. With no taxes and no fee model,
 * nothing is drawn, divider included.
 */
@Composable
private fun TaxesAndPaymentFees(
    currency: Currency,
    paymentSummary: PaymentSummary,
    paymentFeeUiModel: PaymentFeeUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    if (paymentSummary.breakdown.hasAnyTaxes() || paymentFeeUiModel != null) {
        if (paymentSummary.breakdown.hasTaxesAndFees()) {
            PaymentItemRow {
                Text(
                    text = stringResource(R.string.taxes_and_fees),
                    style = LuxStyle.body2
                )

                // The breakdown value is formatted with the order currency through
                // amount(currency); the caller supplies that currency, not the summary.
                Text(
                    text = paymentSummary.breakdown.taxesAndFees.amount(currency),
                    style = LuxStyle.body2
                )
            }
        }

        if (paymentFeeUiModel != null) {
            PaymentFeeRow(paymentFeeUiModel, bottomSheetProvider)
        }

        if (paymentSummary.breakdown.hasLocalTax()) {
            PaymentItemRow {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = stringResource(R.string.local_tax),
                        style = LuxStyle.body2
                    )
                    Text(
                        text = stringResource(R.string.local_tax_caption),
                        style = LuxStyle.captionLite
                    )
                }
                // This row is reached only after hasLocalTax() returned true; the !! throws if
                // localTax is still null at this point.
                Text(
                    text = paymentSummary.breakdown.localTax!!.amount(currency),
                    style = LuxStyle.body2
                )
            }
        }

        PaymentItemDivider()
    }
}

/**
 * A fee row with a tooltip icon, where tapping the whole row logs an analytics event and then asks
 * for the fee breakdown sheet. The manager parameter lets callers inject their own instance;
 * otherwise the default is looked up once and kept across recompositions by remember.
 */
@Composable
private fun PaymentFeeRow(
    model: PaymentFeeUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    // Resolved from Koin's root scope unless supplied
    manager: AnalyticsManager = run {
        remember {
            // Reads the instance from Koin's global context, so Koin must already be started when
            // this default is first evaluated during composition.
            GlobalContext.get().scopeRegistry.rootScope.get<AnalyticsManager>()
        }
    }
) {
    PaymentItemRow(
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = model.label, style = LuxStyle.body2)
                Image(
                    painterResource(R.drawable.ic_tooltip),
                    contentDescription = null,
                    modifier = Modifier.padding(start = Spacing.half)
                )
            }
            Text(text = model.value, style = LuxStyle.body2)
        },
        modifier = Modifier.clickable {
            // The event goes out before the sheet is requested, once per tap, so repeated taps
            // send repeated events. The item id is the offer id, and the offer type is converted
            // with toAnalytics().
            manager.send(
                AnalyticEvent.MERCHANT_FEE_VIEW_MODAL,
                mapOf(
                    AnalyticsParam.ITEM_ID to model.offerId,
                    AnalyticsParam.ITEM_TYPE to model.offerType.toAnalytics()
                )
            )
            // The sheet lists model.items. An empty list still shows the sheet's title and note,
            // just with no method rows.
            bottomSheetProvider.invoke(
                BottomSheetContentHolder(content = {
                    PaymentFeeSheet(model.items)
                })
            )

        }
    )
}

/**
 * takeIf lets the model through only when creditsApplied is exactly true. A null model or a false
 * flag renders nothing, divider included. Inside also, the shadowing name refers to the non-null
 * model.
 */
@Composable
private fun CreditsRow(model: CreditsUiModel?) {
    model.takeIf { it?.creditsApplied == true }?.also { model ->
        PaymentItemRow(
            content = {
                Text(text = stringResource(R.string.credits), style = LuxStyle.body2)
                Text(
                    text = "-${model.appliedCreditsAmount}",
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
            }
        )
        PaymentItemDivider()
    }
}

/**
 * Draws nothing for a null promo. Otherwise the left side shows the labelled code with an optional
 * description, and the right side shows the discount only when one is present.
 */
@Composable
private fun PromoRow(currency: Currency, promo: PaymentPromo?) {
    if (promo != null) {
        PaymentItemRow(content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The label is built from two spans joined by a space: "Promo" in normal weight
                // and the code in medium weight inside curly quotes. A code of SAVE10 becomes
                // Promo ‘SAVE10’.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(fontWeight = FontWeight.Normal)
                        ) {
                            append("Promo")
                        }
                        append(" ")
                        withStyle(
                            SpanStyle(fontWeight = FontWeight.Medium)
                        ) {
                            append("‘${promo.code}’")
                        }
                    },
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
                // The description is a caption under the label and is skipped entirely when null,
                // which leaves the row one line tall.
                promo.description?.let {
                    Text(
                        text = it,
                        style = LuxStyle.captionLite
                    )
                }
            }
            promo.discount?.let { discount ->
                val amount = Math.abs(discount)
                // Taking the absolute value before adding the minus sign means a stored discount
                // of either -25 or 25 both display as "-" followed by the formatted 25. A null
                // discount leaves the right side of the row empty.
                val amountStr = "-${amount.amount(currency)}"
                Text(
                    text = amountStr,
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
            }
        })
        PaymentItemDivider()
    }
}

/**
 * Shows the points text on the left and the discount on the right in the extra-content color. A
 * null model renders nothing, divider included.
 */
@Composable
private fun VelocityRow(model: VelocityRowUiModel?) {
    if (model != null) {
        PaymentItemRow(content = {
            Text(
                text = model.pointsAmountText,
                style = LuxStyle.body2
            )
            Text(
                text = model.discountAmount, color = Lux.colors.extraContent,
                style = LuxStyle.body2
            )
        })
        PaymentItemDivider()
    }
}

/**
 * The shared divider that follows every payment summary row, the fee sheet items and the preview
 * tile.
 */
@Composable
fun PaymentItemDivider() {
    Divider(modifier = Mod.stick)
}

/**
 * The caller's modifier comes first and the padding is chained after it. A clickable passed in, as
 * PaymentFeeRow does, therefore covers the padded area too. Top alignment keeps the right-hand
 * amount level with the first line when the left side spans two lines, as with the local-tax
 * caption or the promo description.
 */
@Composable
fun PaymentItemRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    FullWidthRow(
        modifier = modifier.padding(
            horizontal = 0.dp,
            vertical = Spacing.half
        ),
        verticalAlignment = Alignment.Top,
        content = content
    )
}

/**
 * The deposit balance sheet: the service fee amount and what the fee is for.
 */
@Composable
private fun DepositBalanceSheet(uiModel: DepositBalanceUiModel) {
    // Opened only from the tooltip row in DueNowRow, through the bottom sheet provider.
    Column(modifier = Mod.brick) {
        Text(
            text = uiModel.depositServiceFeeAmount,
            modifier = Mod.slab,
            style = LuxStyle.pageHeading,
        )
        Text(
            text = uiModel.serviceFeeOverlayDescriptionText,
            modifier = Mod.stick,
            style = LuxStyle.body2Lite,
        )
    }
}

/**
 * Lists each payment method with its optional logo, its label and its fee value, with a divider
 * after every item including the last.
 */
@Composable
fun PaymentFeeSheet(items: List<PaymentFeeUiModel.PaymentFeeItem>) {
    // Built once per composition and shared by every logo, so each icon is laid out in the same 36
    // dp wide by 24 dp high box regardless of the drawable's own size.
    val logoSize = Modifier.height(24.dp).width(36.dp)
    Column(modifier = Mod.brick) {
        Text(
            text = stringResource(R.string.payment_fee_sheet_title),
            modifier = Mod.slab,
            style = LuxStyle.pageHeading,
        )
        Text(
            text = stringResource(R.string.payment_fee_sheet_note),
            modifier = Mod.stick,
            style = LuxStyle.body2Lite,
        )
        Column(modifier = Mod.stick) {
            items.forEach { item ->
                FullWidthRow(Modifier.padding(Spacing.half)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Items without an icon show only the label, so their label starts at the
                        // row's start edge instead of after a logo.
                        item.icon?.let { icon ->
                            Image(
                                painterResource(icon),
                                contentDescription = null,
                                modifier = logoSize,
                            )
                        }
                        Text(
                            text = item.label,
                            modifier = Mod.paver,
                            style = LuxStyle.body2,
                        )
                    }
                    Text(text = item.value, style = LuxStyle.body2)
                }
                PaymentItemDivider()
            }
        }
    }
}

// Picks a label based on the policy; tapping a refundable-in-any-way label
// opens a bottom sheet with the policy details.
@Composable
fun CancellationPolicyElement(
    policy: CancellationPolicy?,
    modifier: Modifier = Modifier,
    offerType: HotelType = HotelType.UNKNOWN,
    isPromoted: Boolean = false,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // A null policy renders nothing. The refundable check runs first, so a policy that is neither
    // refundable in any way nor non-refundable also renders nothing in this overload.
    policy?.let { nonNullPolicy ->
        if (nonNullPolicy.isRefundableInAnyway) {
            // The same double-plus-half spacing pads the support block in the payment-failed
            // sheets. Here it pads every side of the policy sheet body.
            val paddings = Spacing.double + Spacing.half
            CancellationLabel(
                cancellationPolicy = nonNullPolicy,
                offerType = offerType,
                isPromoted = isPromoted,
                modifier = modifier,
                onClick = {
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                RefundableInAnywayContent(nonNullPolicy, paddings)
                            },
                        )
                    )
                }
            )
        } else if (nonNullPolicy.isNonRefundable) {
            NonRefundableCancellationLabel(modifier)
        }
    }
}

/**
 * The policy's own title and message, padded on every side; the change-of-mind texts stand in
 * for a policy without content.
 */
@Composable
private fun RefundableInAnywayContent(policy: CancellationPolicy, paddings: Dp) {
    SheetChangeMindBody(
        Modifier.padding(paddings),
        title = policy.content?.title,
        message = policy.content?.message,
    )
}

/**
 * A two-way variant: anything that is not refundable in any way gets the non-refundable label, and
 * the tap goes to the caller's onClick instead of a bottom sheet. Only a null policy renders
 * nothing here.
 */
@Composable
fun CancellationPolicyElement(
    policy: CancellationPolicy?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    policy?.let { nonNullPolicy ->
        if (nonNullPolicy.isRefundableInAnyway.not())
            NonRefundableCancellationLabel(modifier)
        else
            CancellationLabel(nonNullPolicy, modifier = modifier, onClick = onClick)
    }
}

// Draws the room details sheet with its close control, gallery and description.
@Composable
fun SheetRoomInfo(roomDetails: RoomDetails, onCloseClicked: () -> Unit) {
  // The outer column has no horizontal padding, so the gallery can span the full sheet width. The
  // close control and the text block each add Paddings.big on their own.
  Column(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = Paddings.standard)
  ) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.padding(horizontal = Paddings.big).align(Alignment.End)) {
          CloseCrossNoPadding(onCloseClicked)
        }

    VerticalSpacer(height = Margins.small)
    // Only this inner column scrolls, so the close cross above it stays in place while the gallery
    // and description move.
    Column(Modifier.verticalScroll(rememberScrollState())) {
      BookingGallery(media = roomDetails.images)
      Column(modifier = Modifier.padding(horizontal = Paddings.big)) {
        VerticalSpacer(height = Margins.standard)
        Text(text = roomDetails.title, style = LuxStyle.subHeading)
        VerticalSpacer(height = Margins.small)
        MarkdownText(
            text = roomDetails.description,
        )
      }
    }
  }
}

/**
 * Heading from a string resource over the caller's surcharge policy, which is rendered as
 * markdown.
 */
@Composable
fun SheetExtraSurcharge(extraGuestSurchargePolicy: String, onCloseClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))

        VerticalSpacer(height = Margins.small)
        CoreText(stringResource(R.string.extra_guest_surcharge_title), style = LuxStyle.pageHeading)
        VerticalSpacer(height = Margins.standard)

        MarkdownText(text = extraGuestSurchargePolicy)
    }
}

/**
 * Wraps BestPriceGuaranteeContent with a close cross and small spacers above and below. The
 * content itself takes no input.
 */
@Composable
fun SheetBestPriceGuarantee(onCloseClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))

        VerticalSpacer(height = Margins.small)

        BestPriceGuaranteeContent()

        VerticalSpacer(height = Margins.small)
    }
}

@Composable
fun BestPriceGuaranteeContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title and subtitle go through MarkdownText while the paragraphs use plain Text, so
        // only these two resources may carry markdown formatting.
        MarkdownText(
            text = stringResource(R.string.dialog_best_price_title),
            style = LuxStyle.pageHeading
        )
        MarkdownText(
            text = stringResource(R.string.dialog_best_price_subtitle),
            style = LuxStyle.pageHeading
        )

        VerticalSpacer(Margins.small)

        Text(
            text = stringResource(R.string.dialog_best_price_description),
            style = LuxStyle.body2
        )

        VerticalSpacer(Margins.small)

        // Three titled points follow the same pattern each time: a small margin, a medium-weight
        // title, a 4 dp gap, then the body text.
        Text(
            text = stringResource(R.string.dialog_best_price_first_title),
            style = LuxStyle.bodyMedium
        )
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_first_description),
            style = LuxStyle.body2
        )

        VerticalSpacer(Margins.small)
        Text(
            text = stringResource(R.string.dialog_best_price_second_title),
            style = LuxStyle.bodyMedium
        )
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_second_description),
            style = LuxStyle.body2
        )
        VerticalSpacer(Margins.small)
        Text(
            text = stringResource(R.string.dialog_best_price_third_title),
            style = LuxStyle.bodyMedium
        )
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_third_description),
            style = LuxStyle.body2
        )
    }
}


/**
 * Delegates to InputTextSheet with the special-request strings, so it shares the 500-character
 * limit and the save-only-on-button behavior.
 */
@Composable
fun SheetSpecialRequest(
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit
) = InputTextSheet(
    title = stringResource(R.string.dialog_special_request_title),
    description = stringResource(R.string.dialog_special_request_description),
    text = text,
    onCloseClicked = onCloseClicked,
    onSaveClicked = onSaveClicked
)


/**
 * Same delegation as SheetSpecialRequest with the personal-message strings. Only the title and
 * description differ.
 */
@Composable
fun SheetPersonalMessage(
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit,
) = InputTextSheet(
    title = stringResource(R.string.dialog_personal_message_title),
    description = stringResource(R.string.dialog_personal_message_description),
    text = text,
    onCloseClicked = onCloseClicked,
    onSaveClicked = onSaveClicked
)

// Full-screen sheet with a heading, a description, a close control, a text field
// limited to 500 characters with a live counter, and a save button.
@Composable
private fun InputTextSheet(
    title: String,
    description: String,
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit,
) {
    // Keyed on text, so a different incoming text resets the field and discards any unsaved edits.
    // The cursor starts collapsed at the end; for example, "Late check-in" (13 characters) opens
    // with the selection at 13.
    var specialRequestSavable by remember(text) {
        mutableStateOf(
            TextFieldValue(
                text = text,
                selection = TextRange(
                    text.length
                )
            )
        )
    }
    // Remembered without keys, so the same requester stays attached to the field for the sheet's
    // whole life.
    val focusRequester = remember {
        FocusRequester()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = Spacing.double),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives this upper section all the height left after the button column is
        // measured, which pins the save button to the bottom of the full-screen sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = Spacing.double)
        ) {
            CloseCrossNoPadding(onClick = onCloseClicked, modifier = Modifier.align(Alignment.End))
            VerticalSpacer(height = Spacing.triple)
            CoreText(
                text = title,
                style = LuxStyle.pageHeading,
            )
            VerticalSpacer(height = Spacing.double)
            Text(
                text = description,
                style = LuxStyle.body2,
            )
            VerticalSpacer(height = Spacing.normal)
            // The field fills the box and the counter is overlaid at the bottom. The counter's
            // fillMaxWidth with TextAlign.End puts it at the right edge despite the BottomStart
            // alignment.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
                BasicTextField(
                    value = specialRequestSavable,
                    onValueChange = {
                        if (it.text.length <= SPECIAL_REQUEST_MAX_SIZE) {
                            // An edit that would make the text longer than the limit is rejected
                            // whole, not trimmed. A paste that would bring 490 characters to 510
                            // is dropped, and the field keeps its previous 490-character value.
                            specialRequestSavable = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .focusRequester(focusRequester),
                    textStyle = LuxStyle.body2,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        autoCorrect = true
                    )
                )
                Text(
                    text = buildAnnotatedString {
                        append("")
                        // The count turns red once the length reaches the limit. With the edit
                        // guard above, that happens at exactly 500, so 499 reads "499/500" in the
                        // default caption color. The text passed in as the initial value is not
                        // checked against the limit.
                        if (specialRequestSavable.text.length >= SPECIAL_REQUEST_MAX_SIZE) {
                            pushStyle(
                                SpanStyle(
                                    color = Palette.redDark
                                )
                            )
                        }
                        append("${specialRequestSavable.text.length}")
                        // This style is pushed after the red one and so overrides its color, which
                        // keeps "/500" in the primary content color even when the count is red.
                        pushStyle(SpanStyle(color = Lux.colors.primaryContent))
                        append("/$SPECIAL_REQUEST_MAX_SIZE")
                    },
                    modifier = Modifier
                        .padding(bottom = Spacing.half)
                        .fillMaxWidth(),
                    textAlign = TextAlign.End,
                    style = LuxStyle.captionLite
                )
                // Runs once when the sheet enters composition. By then the focusRequester modifier
                // above is attached to the field, so the request succeeds and the field starts
                // focused.
                LaunchedEffect(key1 = Unit) {
                    focusRequester.requestFocus()
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Divider()
            VerticalSpacer(height = Margins.small)
            Row(verticalAlignment = Alignment.Top) {
                // Hands back the current text only when save is tapped; closing through the cross
                // calls onCloseClicked and the edits are not returned. The sheet does not dismiss
                // itself, so the caller acts on either callback.
                Button.Primary(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    text = stringResource(id = R.string.save),
                    size = Button.Size.Large,
                    onClick = {
                        onSaveClicked(specialRequestSavable.text)
                    }
                )
                HorizontalSpacer(width = Margins.standard)
            }
        }
    }
}

@Composable
fun SheetInclusions(onCloseClicked: () -> Unit, inclusions: OrderInclusions) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Adds the close cross and sheet padding around SheetInclusionsBody, which carries all the
        // content logic.
        CloseCrossNoPadding(
            onClick = onCloseClicked,
            modifier = Modifier.align(Alignment.End)
        )
        VerticalSpacer(height = Margins.big)
        SheetInclusionsBody(
            inclusions = inclusions
        )
    }
}

/**
 * Sorts inclusions into a subscriber block, a bonus block and a regular block, drawn in that
 * order. Structured detailedItems take priority over the plain bonus and items string lists
 * whenever the structured list is non-empty.
 */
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
        VerticalSpacer(height = Margins.standard)

        // All three splits are remembered against inclusions, so they are recalculated only when
        // an unequal OrderInclusions arrives, not on every recomposition.
        val detailedInclusions: List<DetailedInclusion>? = remember(inclusions) {
            inclusions.detailedItems?.itemsForAll()?.filter { it.isBonus }
        }

        val regularInclusions: List<DetailedInclusion>? = remember(inclusions) {
            inclusions.detailedItems?.itemsForAll()?.filter { !it.isBonus }
        }

        val loyaltyInclusions = remember(inclusions) {
            inclusions.detailedItems?.itemsForSubscribers()
        }
        // The subscriber-only inclusions go first, followed by a gap, and only when there is at
        // least one of them.
        if (!loyaltyInclusions.isNullOrEmpty()) {
            LuxPlusInclusions(
                null,
                loyaltyInclusions
            )
            VerticalSpacer(height = Spacing.double)
        }


        // The bonus heading appears when either source of bonus content exists, the structured
        // bonus items or the plain bonus strings.
        if (inclusions.bonus?.isNotEmpty() == true || detailedInclusions?.isNotEmpty() == true) {
            Text(
                text = stringResource(R.string.dialog_longer_stay_inclusions_title),
                color = Lux.colors.extraContent,
                style = LuxStyle.body2
            )
        }
        // Structured bonus items replace the plain bonus strings rather than adding to them. With
        // two structured bonus items and three bonus strings, the heading is followed by just the
        // two icon items.
        if (detailedInclusions?.isNotEmpty() == true) {
            detailedInclusions.forEach { inclusion ->
                VerticalSpacer(height = Spacing.normal)
                IconItem(
                    text = inclusion.name.asAnnotated(),
                    icon = IconMapper.mapIcon(inclusion.icon),
                    isHighlighted = inclusion.isHighlighted
                )
            }
        } else {
            inclusions.bonus?.forEach { bonus ->
                VerticalSpacer(height = Spacing.normal)
                CheckedItem(inclusion = bonus.asAnnotated())
            }
        }

        // items:
        if (inclusions.items.isNotEmpty() || regularInclusions?.isNotEmpty() == true) {
            // The "regular" subheading is shown only when the plain bonus list has entries. If
            // bonus content comes only from structured items, regular items follow with no
            // subheading.
            if (inclusions.bonus?.isNotEmpty() == true) {
                VerticalSpacer(height = Spacing.normal)
                Text(
                    text = stringResource(R.string.dialog_inclusions_regular),
                    style = LuxStyle.body2Medium
                )
            }
        }
        // The same priority applies to regular content: structured non-bonus items replace the
        // plain items list when any exist.
        if (regularInclusions?.isNotEmpty() == true) {
            regularInclusions.forEach { inclusion ->
                VerticalSpacer(height = Spacing.normal)
                IconItem(
                    text = inclusion.name.asAnnotated(),
                    icon = IconMapper.mapIcon(inclusion.icon),
                    isHighlighted = inclusion.isHighlighted
                )
            }
        } else {
            // In this plain-string branch the spacer comes after each item, while the structured
            // branches put it before.
            inclusions.items.forEach { item ->
                CheckedItem(inclusion = item.asAnnotated())
                VerticalSpacer(height = Spacing.normal)
            }
        }
    }
}

// Composables that build the change-of-mind sheet and its body.
@Composable
fun SheetChangeMind(onCloseClicked: () -> Unit) {
    // A standalone change-of-mind sheet that uses the body's default title and message resources.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Paddings.big, Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))
        VerticalSpacer(Margins.big)
        SheetChangeMindBody()
    }
}

/**
 * A null title or message falls back to the change-of-mind string resources, so a policy without
 * content still shows meaningful text. Both pieces are rendered as markdown.
 */
@Composable
fun SheetChangeMindBody(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MarkdownText(
            text = title ?: stringResource(id = R.string.dialog_change_mind_title),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(Spacing.double)
        MarkdownText(text = message ?: stringResource(id = R.string.search_change_of_mind_text))
    }
}

/**
 * Same body but with its own close cross and 20 dp horizontal padding. A call with a trailing
 * lambda, such as SheetChangeMindBody { }, resolves to this overload because only this one takes a
 * function parameter.
 */
@Composable
fun SheetChangeMindBody(
    title: String? = null,
    message: String? = null,
    onCloseClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(20.dp, Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))
        VerticalSpacer(Margins.big)
        MarkdownText(
            text = title ?: stringResource(id = R.string.dialog_change_mind_title),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(Spacing.double)
        MarkdownText(text = message ?: stringResource(id = R.string.search_change_of_mind_text))
    }
}

/**
 * Payment-failed sheet: toolbar, title, description, primary action button
 * and the support block.
 */
@Composable
fun SheetPaymentFailed(
    uiModel: UISheetPaymentFailedRegular,
    onCloseClicked: () -> Unit,
    onActionClicked: () -> Unit,
    onCallUsClicked: () -> Unit
) {
    // A single column spaces every child by Spacing.normal: toolbar, title, description, action
    // button and support block. Closing, the main action and calling support go to three separate
    // callbacks.
    Box(modifier = Mod.block, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Mod.slab,
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start
        ) {
            LuxToolbar(
                onClose = onCloseClicked,
            )

            Text(text = uiModel.title, style = LuxStyle.pageHeading)

            Text(
                text = uiModel.description,
                style = LuxStyle.body2
            )

            Button.Primary(
                size = Button.Size.Large,
                text = uiModel.buttonText,
                modifier = Mod.stick.fillMaxWidth(),
                onClick = onActionClicked,
            )

            SheetPaymentFailedSupportBlock(onCallUsClicked = onCallUsClicked)
        }
    }
}

/**
 * Compares the old and new price and lets the user accept or decline. Accepting passes
 * uiModel.bookingToken back to the caller, while declining carries no data.
 */
@Composable
fun SheetPaymentNewPrice(
    uiModel: UISheetPaymentFailedNewPrice,
    onAcceptClicked: (token: String) -> Unit,
    onCancelClicked: () -> Unit
) {
    Box(modifier = Mod.stick) {
        Column(
            modifier = Mod.frame,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(modifier = Mod.stick, text = uiModel.title, style = LuxStyle.pageHeading)
            Text(modifier = Mod.stick, text = uiModel.description, style = LuxStyle.body2)
            // The fixed 64 dp height, combined with fillMaxHeight and SpaceEvenly in each column,
            // centres the label and price vertically in both halves on either side of the divider.
            Row(
                modifier = Mod.stick
                    .height(64.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.payment_failed_old_price),
                        style = LuxStyle.tagMedium,
                        color = Lux.colors.secondaryContent
                    )
                    // The old price uses the secondary color while the new price below keeps the
                    // default color, so the new price stands out.
                    Text(uiModel.oldPrice, style = LuxStyle.subHeading, color = Lux.colors.secondaryContent)
                }
                VerticalDivider()
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.payment_failed_new_price),
                        style = LuxStyle.tagMedium,
                        color = Lux.colors.secondaryContent
                    )
                    Text(uiModel.newPrice, style = LuxStyle.subHeading)
                }
            }

            // The accept button is full width and the decline action is a centred tertiary button
            // beneath it.
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(id = R.string.payment_failed_accept_new_price),
                modifier = Mod.stick.fillMaxWidth(),
                onClick = { onAcceptClicked(uiModel.bookingToken) },
            )
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(id = R.string.payment_failed_decline_new_price),
                modifier = Mod.stick.align(Alignment.CenterHorizontally),
                onClick = onCancelClicked
            )
        }
    }
}

// Sold-out payment sheet: lays out its title, description and a primary button inside a column.
@Composable
fun SheetPaymentSoldOut(uiModel: UISheetPaymentFailedRoomSoldOut, onCancelClicked: () -> Unit) {
  Box(modifier = Mod.stick) {
    Column(
        modifier = Mod.frame, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          Text(text = uiModel.title, modifier = Mod.stick, style = LuxStyle.pageHeading)
          Box(modifier = Mod.slab) {
            Text(modifier = Mod.stick, text = uiModel.description, style = LuxStyle.body2)
          }
          // The only action on this sheet. The trailing lambda is the button's click handler and
          // simply forwards to onCancelClicked.
          Button.Primary(
              size = Button.Size.Large,
              text = stringResource(R.string.payment_failed_sold_out_button),
              modifier = Mod.stick.fillMaxWidth(),
          ) {
            onCancelClicked()
          }
        }
  }
}

// Composable for the invalid-card payment sheet, which lays out a toolbar, the title and
// description, a primary button, and the support block.
@Composable
fun SheetPaymentInvalidPan(
    uiModel: UISheetPaymentFailedInvalidPan,
    onButtonClicked: () -> Unit,
    onCallUsClicked: () -> Unit,
    onCloseClicked: () -> Unit
) {
    // The toolbar sits outside the padded block, unlike SheetPaymentFailed, where it shares the
    // padded, spaced column with the content.
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        LuxToolbar(onClose = onCloseClicked)
        Box(Mod.block, Alignment.TopStart) {
            Column(Mod.slab, Arrangement.spacedBy(Spacing.normal), Alignment.Start) {
                Text(uiModel.title, style = LuxStyle.pageHeading)
                Text(uiModel.description, style = LuxStyle.body2)
                Button.Primary(
                    size = Button.Size.Large,
                    text = uiModel.buttonText,
                    modifier = Mod.stick.fillMaxWidth(),
                    onClick = onButtonClicked
                )
                // Passed positionally, but it is the same call-us callback the support block
                // expects.
                SheetPaymentFailedSupportBlock(onCallUsClicked)
            }
        }
    }
}

// The pan tooltip sheet body, a column with a toolbar and the title,
// description and example text.
@Composable
fun SheetPanTooltipBody(
    title: String = stringResource(R.string.pan_short_name),
    description: String = stringResource(R.string.pan_tooltip_description),
    exampleDescription: String = stringResource(R.string.pan_tooltip_example),
    examplePanCode: String = "AAAPZ1234C",
    onCloseClicked: () -> Unit
) {
    // Every text has a default, so callers may pass only onCloseClicked; the resource defaults are
    // resolved during composition.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(
            onClose = onCloseClicked
        )
        Box(
            modifier = Mod.block.padding(bottom = Spacing.double),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Mod.slab,
                verticalArrangement = Arrangement.spacedBy(Spacing.normal),
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = title,
                    style = LuxStyle.pageHeading
                )

                Text(
                    text = description,
                    style = LuxStyle.body2
                )
                // One line with the example description in normal weight and the example code in
                // bold, separated by a space.
                Text(
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
                            append(exampleDescription)
                        }
                        append(" ")
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(examplePanCode)
                        }
                    },
                    style = LuxStyle.body2
                )
            }
        }
    }
}

/**
 * Uses every default and a no-op close lambda.
 */
@Preview(name = "Pan Tooltip Sheet Body")
@Composable
fun PanTooltipSheetBodyPreview() {
    SheetPanTooltipBody {

    }
}

@Preview(name = "Traveller Tile", backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
fun TravellerTilePreview() {
    // The traveller's name over their e-mail, drawn with the payment rows' row and divider.
    Column {
        PaymentItemRow {
            Column {
                Text(text = "Alex Sample", style = LuxStyle.body2Medium)
                Text(text = "alex.sample@mail.example", style = LuxStyle.body2)
            }
        }
        PaymentItemDivider()
    }
}

/**
 * Shared by the payment-failed and invalid-card sheets. A tinted box holds the help heading and
 * text, with a call button aligned to the end that reports taps through onCallUsClicked.
 */
@Composable
fun SheetPaymentFailedSupportBlock(onCallUsClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .background(Palette.black8)
            .padding(Spacing.double + Spacing.half),
        verticalArrangement = Arrangement.spacedBy(Spacing.double)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
            Text(
                text = stringResource(R.string.dialog_help_title),
                color = Lux.colors.mainContent,
                style = LuxStyle.bodyMedium
            )
            Text(
                text = stringResource(R.string.dialog_help_description),
                style = LuxStyle.body2
            )
        }
        // The arguments are positional: text, icon resource, modifier, then a flag and a
        // transparent color, followed by the named click handler.
        Button.IconTextButton(
            stringResource(R.string.dialog_help_call_us),
            R.drawable.ic_phone,
            Modifier
                .height(40.dp)
                .align(Alignment.End),
            true,
            Color.Transparent,
            onClick = onCallUsClicked
        )
    }
}

/**
 * The caller's modifier applies only to the outer column. The title comes from a resource, and the
 * caller's text is rendered by RichMarkdownText.
 */
@Composable
fun SheetFinePrint(
    modifier: Modifier = Modifier,
    text: String,
    onCloseClicked: () -> Unit
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Spacing.double)) {
        LuxToolbar(onClose = onCloseClicked)
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.spacedBy(Spacing.normal)
        ) {
            MarkdownText(
                text = stringResource(R.string.fineprint_modal_title),
                style = LuxStyle.pageHeading
            )
            RichMarkdownText(markdown = text)
        }
    }
}

/**
 * Shows a platform AlertDialog instead of a Compose dialog. Because the effect key is the constant
 * true, it runs once each time this composable enters composition. Recomposing with a new uiModel
 * does not update or reshow the dialog, and leaving composition does not dismiss it.
 */
@Composable
fun ExpiredOrderSessionDialog(uiModel: ExpiredTokenUiModel) {
    val context = LocalContext.current

    LaunchedEffect(true) {
        // The dialog is built from the composition's context, so that context needs an AppCompat
        // theme for the appcompat builder.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(uiModel.title)
        builder.setMessage(uiModel.description)
        // Each button runs its model callback, and the dialog's own button handling then dismisses
        // it.
        builder.setPositiveButton(uiModel.confirmButton.text) { _, _ ->
            uiModel.confirmButton.onClick()
        }
        builder.setNegativeButton(uiModel.declineButton.text) { _, _ ->
            uiModel.declineButton.onClick()
        }
        // Non-cancelable: back and outside touches do not close it, so the two buttons are the
        // only way out.
        builder.setCancelable(false)
        builder.create().show()
    }
}

/**
 * Preview data only; the empty callbacks mean the buttons do nothing.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPaymentNewPricePreview() {
    SheetPaymentNewPrice(
        UISheetPaymentFailedNewPrice(
            title = "Title",
            description = "desc",
            oldPrice = "100",
            newPrice = "200",
            bookingToken = ""
        ),
        {}, {}
    )
}

/**
 * Preview of the sold-out sheet with sample texts; allowRetry and message are not read by
 * SheetPaymentSoldOut.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPaymentSoldOutPreview(
) {
    SheetPaymentSoldOut(
        UISheetPaymentFailedRoomSoldOut(
            title = "Oh no, your room is no longer available",
            description = "Due to an increase in demand, your room has sold out for the selected dates. Please select a different room or try different dates.",
            allowRetry = false,
            message = "",
        )
    ) {}
}

/**
 * Preview of the regular failure sheet with one sample title, description and button text.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedKnownReasonPreview(
) {
    SheetPaymentFailed(
        UISheetPaymentFailedRegular(
            title = "Payment failed",
            description = "We’re sorry, your payment could not be processed\nPlease check your balance",
            buttonText = "Try again",
            canRetry = false
        ),
        {}, {}, {}
    )
}

/**
 * A second preview of the same sheet with different sample copy.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedUnknownReasonPreview(
) {
    SheetPaymentFailed(
        UISheetPaymentFailedRegular(
            title = "Oops, something went wrong",
            description = "We ran into a problem when processing your booking. Please try again or call our customer service team for assistance.",
            buttonText = "Try again",
            canRetry = false
        ),
        {}, {}, {}
    )
}

/**
 * Preview of the invalid-card sheet; all three callbacks are no-ops.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPaymentFailedInvalidPanPreview(
) {
    SheetPaymentInvalidPan(
        UISheetPaymentFailedInvalidPan(
            title = "Oops, something went wrong",
            description = "We ran into a problem when processing your booking. Please try again or call our customer service team for assistance.",
            buttonText = "Try again",
            allowRetry = false
        ),
        {}, {}, {}
    )
}

/**
 * Overrides all four defaults positionally to show the example line with longer sample text.
 */
@Preview(showBackground = true)
@Composable
private fun SheetPanTooltipBodyPreview(
) {
    SheetPanTooltipBody(
        "Pan",
        "The Pan is the 16 digit number on the front of your card",
        "Example:",
        "1234 5678 9012 3456"
    ) {}
}

@Preview(showBackground = true)
@Composable
private fun TotalRowPreview() {
    // The backslash escapes the dollar sign so that Kotlin treats it as a literal character and
    // not as a string template.
    TotalRow(totalAmount = "\$100", "Valued at \$200")
}

@Preview(showBackground = true)
@Composable
private fun PaymentFeeRowPreview() {
    // No manager is passed, so this preview goes through the same Koin root-scope lookup as the
    // real row.
    PaymentFeeRow(
        PaymentFeeUiModel(
            offerId = "",
            offerType = HotelType.LPC,
            label = stringResource(id = R.string.payment_fee_label),
            value = "A\$0",
            items = emptyList()
        ),
        {}
    )
}

@Preview
@Composable
private fun PaymentFeeSheetPreview() {
    // Four sample methods with logos, covering both a "No fee" value and a percentage value in the
    // right column.
    PaymentFeeSheet(
        items = listOf(
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_mastercard,
                "Mastercard",
                "No fee"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_visa,
                "Visa",
                "No fee"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_paypal,
                "PayPal",
                "0.95%"
            ),
            PaymentFeeUiModel.PaymentFeeItem(
                R.drawable.ic_method_google_pay,
                "Google Pay",
                "0.95%"
            ),
        )
    )
}

// Stores the text field value in its state holder.
private fun MutableState<TextFieldValue>.setTextFieldValue(value: TextFieldValue) {
    this.value = value
}
