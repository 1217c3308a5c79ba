/*
 * Renders a full-screen page that offers an upgraded option for an offer, driven by a UI model
 * that the view model exposes as collected state. OfferUpgradePage collects that model, draws
 * nothing until it is non-null, and hands it to OfferUpgradeView together with callbacks that wrap
 * content in a BottomSheetContentHolder and pass it to bottomSheetProvider. OfferUpgradeView
 * stacks a toolbar, then a weighted scrolling body, then a fixed footer with negative and positive
 * buttons. Button clicks run the UIButton handlers stored in the model, so navigation and accept
 * or decline logic live outside this composable. A light and dark preview builds a sample model
 * with placeholder strings.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.NonRefundableCancellationLabel
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.base.ui.RoomInclusions
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetChangeMindBody
import com.bravaren.core.components.price.RenderValuedUpTo
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.isNonRefundable
import com.bravaren.core.domain.model.isRefundableInAnyway
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
fun OfferUpgradePage(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: OfferUpgradeViewModel,
) {
    // The elvis return makes the page emit nothing while the collected value is null. When the
    // state later holds a model, recomposition reaches the view.
    val uiModel = viewModel.uiModel.collectWhenStarted().value ?: return

    // The cancellation callback builds the sheet content lazily. SheetChangeMindBody only composes
    // when the holder is shown, reading from the policy captured at click time.
    OfferUpgradeView(
        uiModel = uiModel,
        onClickCancellationPolicy = { cancellationPolicy ->
            bottomSheetProvider.invoke(
                BottomSheetContentHolder {
                    // Title and message both come through content?, so each is null when the
                    // policy has no content. The sheet receives those nulls rather than a fallback
                    // text.
                    SheetChangeMindBody(
                        Mod.frame,
                        cancellationPolicy.content?.title,
                        cancellationPolicy.content?.message
                    )
                }
            )
        },
        onClickLuxPlusUpsell = { plusSubtext ->
            bottomSheetProvider.invoke(
                BottomSheetContentHolder {
                    // The sheet content is just the given string as plain text, using the same
                    // frame modifier as the cancellation sheet.
                    Text(text = plusSubtext, modifier = Mod.frame)
                }
            )
        },
    )
}

@Composable
private fun OfferUpgradeView(
    uiModel: OfferUpgradeUiModel,
    onClickCancellationPolicy: (CancellationPolicy) -> Unit,
    onClickLuxPlusUpsell: (String) -> Unit,
) {
    BackHandler { uiModel.closeButton.onClick(null) }
    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LuxToolbar(onBack = { uiModel.closeButton.onClick(Unit) })
            // SpaceBetween, together with the weight(1f) on the body column, puts the footer at
            // the bottom of the screen even when the body content is short.
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) gives the scrolling column only the height left after the footer is
                // measured. Long content then scrolls inside that area instead of pushing the
                // buttons off screen.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()).weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        modifier = Mod.bucket then Mod.slab,
                        text = uiModel.title,
                        style = LuxStyle.subHeading
                    )
                    // The gallery is skipped in inspection mode, so previews render without the
                    // carousel. The sample model there supplies an empty media list.
                    if (!LocalInspectionMode.current) {
                        RenderOfferDetailsGalleryCarousel(
                            media = uiModel.media,
                            height = 200.dp,
                        )
                    }
                    Spacer(modifier = Mod.stick)
                    Text(
                        modifier = Mod.bucket,
                        text = uiModel.name,
                        style = LuxStyle.pageHeading
                    )
                    // The valued-up-to chip appears only when valuedUpTo is non-null. The discount
                    // string is passed with it and is never checked separately here.
                    uiModel.valuedUpTo?.let { valuedUpTo ->
                        Box(modifier = Mod.bucket, contentAlignment = Alignment.TopStart) {
                            RenderValuedUpTo(
                                valuedUpTo = valuedUpTo,
                                discount = uiModel.discount,
                                style = LuxStyle.captionMedium,
                                chipTextPaddings = PaddingValues(horizontal = Spacing.normal, vertical = Spacing.half)
                            )
                        }
                    }
                    // The size-difference banner appears only when its text is non-null. The info
                    // icon has a null contentDescription, so accessibility relies on the text
                    // beside it.
                    uiModel.sizeDifferenceText?.let { sizeDifferenceText ->
                        Row(
                            modifier = Mod.bucket
                                .fillMaxWidth()
                                .background(Lux.colors.backgrounds.lowlight)
                                .then(Mod.bezel),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Icon(painter = painterResource(id = R.drawable.ic_info), contentDescription = null)

                            HorizontalSpacer(width = Spacing.normal)

                            Text(
                                text = sizeDifferenceText,
                                style = LuxStyle.subscript
                            )
                        }
                    }
                    // maxDescriptionChildren from the model caps how many markdown children
                    // RichMarkdownText renders from details.
                    RichMarkdownText(
                        modifier = Mod.hat,
                        markdown = uiModel.details,
                        maxChildren = uiModel.maxDescriptionChildren
                    )
                    // This button is drawn whether or not the details exceed the cap. Its text and
                    // click behaviour both come entirely from showMoreButton.
                    Button.Tertiary(
                        text = uiModel.showMoreButton.text,
                        modifier = Mod.block,
                        textStyle = LuxStyle.subscript.copy(color = Lux.colors.secondaryContent),
                        onClick = { uiModel.showMoreButton.onClick() },
                    )
                    Divider(Mod.frame)
                    Column(
                        modifier = Mod.bucket,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.offer_upgrade_modal_option_caption),
                            style = LuxStyle.tagLite
                        )
                        Text(text = uiModel.optionName, style = LuxStyle.bodyMedium)
                        uiModel.tags?.also { tags -> TagsRow(model = tags) }
                        // Int.MAX_VALUE is passed positionally as the fourth argument, and the
                        // trailing lambda is empty. The Lux Plus info click goes to the model's
                        // onLuxPlusInfoClick rather than to a bottom sheet.
                        uiModel.inclusions?.let { inclusions ->
                            RoomInclusions(
                                inclusions = inclusions,
                                context = uiModel.membershipContext,
                                preferBonus = false,
                                Int.MAX_VALUE,
                                onLuxPlusInfoClick = uiModel.onLuxPlusInfoClick,
                            ) { }
                        }
                        // The branches are checked in order, so a policy matching both flags gets
                        // the refundable label. The when has no else branch, so a policy matching
                        // neither shows no label at all.
                        uiModel.cancellationPolicyUiModel?.let { cancellationPolicyUiModel ->
                            when {
                                cancellationPolicyUiModel.cancellationPolicy.isRefundableInAnyway -> {
                                    // Only this label is clickable. Tapping it sends the policy to
                                    // onClickCancellationPolicy, which OfferUpgradePage turns into
                                    // a bottom sheet.
                                    CancellationLabel(
                                        cancellationPolicy = cancellationPolicyUiModel.cancellationPolicy,
                                        modifier = Mod.slab,
                                        onClick = { onClickCancellationPolicy.invoke(cancellationPolicyUiModel.cancellationPolicy) }
                                    )
                                }

                                cancellationPolicyUiModel.cancellationPolicy.isNonRefundable -> {
                                    // The non-refundable label takes no click handler, so it opens
                                    // no sheet.
                                    NonRefundableCancellationLabel(
                                        modifier = Mod.slab,
                                    )
                                }
                            }
                        }
                    }
                }

                // The footer sits outside the scrolling column, so it stays fixed. It is painted
                // with the material background colour.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Lux.colors.material.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Divider()
                    // The negative button comes first and the positive second. Only the positive
                    // button takes a colorScheme, supplied by the model.
                    FullWidthRow(
                        modifier = Mod.block,
                    ) {
                        Button.Tertiary(
                            size = Button.Size.Large,
                            text = uiModel.negativeButton.text,
                            onClick = { uiModel.negativeButton.onClick() },
                        )
                        Button.Primary(
                            size = Button.Size.Large,
                            text = uiModel.positiveButton.text,
                            colorScheme = uiModel.positiveButton.colorScheme,
                            onClick = { uiModel.positiveButton.onClick() }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the view in both light and dark themes. Every callback is a no-op, and the
 * gallery is left out through the inspection-mode check.
 */
@PreviewLightDark
@Composable
private fun OfferUpgradePreview() {
    OfferUpgradeView(
        uiModel = OfferUpgradeUiModel(
            media = listOf(),
            title = "title",
            maxDescriptionChildren = 0,
            name = "name",
            optionName = "optionName",
            details = "details",
            discount = "discount",
            sizeDifferenceText = "sizeDifferenceText",
            valuedUpTo = "valuedUpTo",
            cancellationPolicyUiModel = OfferUpgradeCancellationPolicyUiModel(
                cancellationPolicy = CancellationPolicy(
                    true,
                    true,
                    true,
                    policyLabelSuffix = "policyLabelSuffix",
                    content = null,
                ),
                offerType = HotelType.LME,
            ),
            closeButton = UIButton(text = "Close"),
            inclusions = OrderInclusions("inclusions", null, listOf("special 1", "special 2", "special 3")),
            membershipContext = null,
            negativeButton = UIButton(text = "No"),
            positiveButton = UIButton(text = "Yes"),
            showMoreButton = UIButton(text = "More"),
            tags = OfferTagRowUiModel(
                items = listOf(OfferTagUiModel.Static("MOBILE ONLY PRICE"))
            ),
            onLuxPlusInfoClick = { }
        ),
        onClickCancellationPolicy = { },
        onClickLuxPlusUpsell = { },
    )
}
