/*
 * Renders the loyalty-partnership section of a booking screen from the view model's order and
 * linked-partnership state, using only the first partnership on the order. If an earn account is
 * linked, the linked content shows the account id, an earn line and an unlink button. Otherwise
 * the unlinked content shows an earn line and a link button, but only for earn-type partnerships.
 * In both states, tapping the header row sends a bottom sheet to the caller-supplied provider,
 * which shows the explanation modal for the partner code. The earn lines use `floorPointEarn()`
 * and appear only when both it and a code-specific label are non-null.
 */
package com.bravaren.android.jupiter.offer.feature.partnership

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.base.ui.partnerships.KrisFlyerExplanationModal
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnershipLabel
import com.bravaren.android.jupiter.base.ui.partnerships.VelocityExplanationModal
import com.bravaren.android.jupiter.base.ui.partnerships.VistaraExplanationModal
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Offer.OfferPartnership.OfferPartnerCode
import com.bravaren.core.domain.model.offer.Offer.OfferPartnership.OfferPartnershipType
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

/**
 * Chooses which content to show. A linked account always wins, whatever the partnership type.
 * Without one, the unlinked content appears only for EarnOnly or EarnAndUse, and any other type
 * shows nothing.
 */
@Composable
fun <T : NavigationDestination.BasicBookParam, OrderModel : Order> BookingPartnershipView(
    bookingViewModel: BookingViewModel<T, OrderModel>,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // Both values are read on every recomposition, so a change to either the order or the link
    // state reruns the branch selection below.
    val orderOrNull = bookingViewModel.order.collectWhenStarted().value
    val linkedPartnership = bookingViewModel.linkedPartnership.collectWhenStarted().value
    // The early return emits no UI when the order is null, has null partnerships or has an empty
    // list. With several partnerships, only the first is used.
    val offerPartnership = orderOrNull?.partnerships?.firstOrNull() ?: return
    val partnershipEarn = linkedPartnership
    // This branch does not check `offerPartnership.type`, so a linked earn account is shown even
    // for a type that would hide the unlinked view.
    if (partnershipEarn != null) {
        BookingPartnershipPageContentLinked(
            partnershipEarn,
            offerPartnership,
            onTooltipClicked = {
                onTooltipClicked(bottomSheetProvider, offerPartnership)
            },
            onUnlinkAccountClicked = {
                bookingViewModel.unlinkPartnership()
            }
        )
    } else if (offerPartnership.type != OfferPartnershipType.EarnOnly &&
        offerPartnership.type != OfferPartnershipType.EarnAndUse
    ) {
        // do nothing
    } else {
        // The link callback passes only the partner code to the view model. The view model is then
        // expected to update `linkedPartnership`, which switches this view to the linked branch.
        BookingPartnershipPageContentUnlinked(
            offerPartnership,
            onTooltipClicked = {
                onTooltipClicked(bottomSheetProvider, offerPartnership)
            },
            onLinkAccountClicked = {
                bookingViewModel.onLinkPartnershipEarnClicked(offerPartnership.code)
            }
        )

    }
}

/**
 * This is a plain function, not a composable, so it can run from click lambdas. It builds a
 * `BottomSheetContentHolder` whose content lambda picks the modal when the sheet is composed, not
 * when this function is called.
 */
fun onTooltipClicked(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    offerPartnership: Offer.OfferPartnership
) {
    // For partner codes other than the three listed, the content lambda draws nothing, so the
    // provider still receives a holder, just with empty content.
    bottomSheetProvider(
        BottomSheetContentHolder(content = {
            when (offerPartnership.code) {
                OfferPartnerCode.KrisFlyer -> {
                    KrisFlyerExplanationModal()
                }
                OfferPartnerCode.Velocity -> {
                    VelocityExplanationModal()
                }
                OfferPartnerCode.Vistara -> {
                    VistaraExplanationModal()
                }
                else -> {
                }
            }
        })
    )
}

/**
 * Shows the linked state. `partnershipEarn` supplies the account id, while `offerPartnership`
 * supplies the code, the label and the earn amount.
 */
@Composable
private fun BookingPartnershipPageContentLinked(
    partnershipEarn: PartnershipEarn,
    offerPartnership: Offer.OfferPartnership,
    onTooltipClicked: () -> Unit,
    onUnlinkAccountClicked: () -> Unit
) {
    // This `remember` has no keys, so the label is picked on first composition and kept while this
    // call stays in the composition, even if the partnership code changes. A null result hides the
    // account-number row.
    val numberLabel = remember {
        when (offerPartnership.code) {
            OfferPartnerCode.KrisFlyer -> R.string.label_kf_number
            OfferPartnerCode.Vistara -> R.string.label_vistara_number
            OfferPartnerCode.Velocity -> R.string.label_velocity_number
            else -> null
        }
    }

    // The short earn label is used here, while the unlinked state uses the long variant. Codes
    // other than the three listed give null and hide the earn line.
    val powerEarntLabel = remember {
        when (offerPartnership.code) {
            OfferPartnerCode.KrisFlyer -> R.string.label_kf_earn_up_to_short
            OfferPartnerCode.Velocity -> R.string.label_velocity_earn_up_to_short
            OfferPartnerCode.Vistara -> R.string.label_vistara_earn_up_to_short
            else -> null
        }
    }
    // A null result hides the earn line, even when a label exists.
    val powerEarn = offerPartnership.floorPointEarn()

    Column(Modifier.fillMaxWidth()) {
        Divider(color = Lux.colors.secondaryDivider, thickness = Spacing.normal)
        Column(
            Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            Row(
                modifier = Modifier.clickable(
                    onClick = { onTooltipClicked() }
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label receives a copy with `pointEarn` cleared, so it gets no earn value.
                // The earn amount is shown only through the markdown line below.
                OfferPartnershipLabel(
                    partnership = offerPartnership.copy(pointEarn = null),
                    textStyle = LuxStyle.body2Medium
                )
                HorizontalSpacer(width = Spacing.normal)
                Icon(
                    painter = painterResource(R.drawable.ic_tooltip),
                    contentDescription = null
                )
            }
            VerticalSpacer(height = Spacing.normal)
            // The number label and the account id are aligned by text baseline, so mixed text
            // styles still line up on one row.
            if (numberLabel != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(numberLabel),
                        modifier = Modifier.alignByBaseline(),
                        style = LuxStyle.body2
                    )

                    Text(
                        text = partnershipEarn.accountId,
                        modifier = Mod.paver.alignByBaseline(),
                        style = LuxStyle.body2Medium
                    )
                }
            }
            // Both the label and the earn value must be non-null. The earn value becomes the
            // format argument of the string resource, and the result is rendered as markdown.
            if (powerEarntLabel != null && powerEarn != null) {
                VerticalSpacer(height = Spacing.half)
                MarkdownText(
                    text = stringResource(powerEarntLabel, powerEarn),
                    style = LuxStyle.body2
                )
            }
            VerticalSpacer(height = 12.dp)
            // The unlink tap only forwards to the callback. The caller's view model clears the
            // link, and the view then recomposes into the unlinked or empty branch.
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.label_partner_unlink_account),
                onClick = { onUnlinkAccountClicked() }
            )
        }
    }
}

/**
 * Shows the unlinked state for earn-type partnerships. It has no account row and offers a link
 * button in place of unlink.
 */
@Composable
private fun BookingPartnershipPageContentUnlinked(
    offerPartnership: Offer.OfferPartnership,
    onTooltipClicked: () -> Unit,
    onLinkAccountClicked: () -> Unit
) {
    // As in the linked state, this key-less `remember` fixes the label on first composition. Codes
    // other than the three listed give null, which hides the earn line.
    val earnUpToLabel = remember {
        when (offerPartnership.code) {
            OfferPartnerCode.KrisFlyer -> R.string.label_kf_earn_up_to_long
            OfferPartnerCode.Velocity -> R.string.label_velocity_earn_up_to_long
            OfferPartnerCode.Vistara -> R.string.label_vistara_earn_up_to_long
            else -> null
        }
    }
    val powerEarn = offerPartnership.floorPointEarn()

    Column(Modifier.fillMaxWidth()) {
        Divider(color = Lux.colors.secondaryDivider, thickness = Spacing.normal)
        Column(
            Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            Row(
                modifier = Modifier.clickable(onClick = { onTooltipClicked() }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OfferPartnershipLabel(
                    partnership = offerPartnership.copy(pointEarn = null),
                    textStyle = LuxStyle.body2Medium
                )
                // This header uses half spacing and a 1dp bottom padding on the icon, unlike the
                // linked header's normal spacing and unpadded icon.
                HorizontalSpacer(width = Spacing.half)
                Icon(
                    painter = painterResource(R.drawable.ic_tooltip),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        bottom = 1.dp
                    )
                )
            }
            // With KrisFlyer, the long label receives whatever `floorPointEarn()` returns. If that
            // is null, only the header and the link button appear.
            if (earnUpToLabel != null && powerEarn != null) {
                VerticalSpacer(height = Spacing.normal)
                MarkdownText(
                    text = stringResource(earnUpToLabel, powerEarn),
                    style = LuxStyle.body2
                )
            }
            VerticalSpacer(height = 12.dp)
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.label_partner_link_account),
                onClick = { onLinkAccountClicked() }
            )
        }
    }
}

/**
 * Previews only the unlinked state, on a white background, with EarnOnly type, KrisFlyer code and
 * no-op callbacks. The constructor arguments are positional, apart from `icon`.
 */
@Preview
@Composable
private fun PreviewBookingPartnershipPage() {
    Box(modifier = Modifier.background(Color.White)) {
        BookingPartnershipPageContentUnlinked(
            offerPartnership = Offer.OfferPartnership(
                OfferPartnershipType.EarnOnly,
                "",
                "ksp",
                OfferPartnerCode.KrisFlyer,
                "",
                icon = "",
                1255.0
            ),
            onTooltipClicked = {},
            onLinkAccountClicked = {}
        )
    }
}
