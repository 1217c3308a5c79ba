/*
 * Renders an inclusions block from an InclusionsBlockSpec as a vertical Compose column: an
 * optional title, one of three inclusion layouts, an optional note, and an optional "read more"
 * link that opens a dialog. RenderInclusionsBlock is the public entry point. It passes the layout
 * work to InclusionsContentPart and supplies the click handler that opens the join-membership
 * modal. InclusionsContentPart picks the layout in order: subscriber inclusions, then the
 * membership info panel, then the plain list. A click in LuxPlusInclusionInfoPart travels back
 * through onLuxPlusInfoClick to the navigation code in RenderInclusionsBlock.
 */
package com.bravaren.android.jupiter.layout.ui.components

import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.AboutThisOfferDialog
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.components.loyalty.LuxPlusInclusionsInfo
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.itemsForAll
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.BulletedItem
import com.bravaren.core.ui.components.BulletedList
import com.bravaren.core.ui.components.BulletedListType
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get

/**
 * The nav controller defaults to a Koin lookup. Passing null keeps the block rendering as normal
 * but makes the membership click do nothing.
 */
@Composable
fun RenderInclusionsBlock(
    spec: InclusionsBlockSpec,
    maxListSize: Int = Int.MAX_VALUE,
    @StringRes viewAllLabelResId: Int = R.string.inclusions_view_all,
    viewAllArrangement: Arrangement.Horizontal = Arrangement.End,
    spacing: Dp = Spacing.normal,
    luxNavController: LuxNavController? = get<LuxNavController>()
) {
    // The handler ignores the Upsell it is given and reads spec.content.membership?.firstUpsell
    // again. The only caller passes that same value, so the result matches.
    InclusionsContentPart(
        spec,
        maxListSize,
        viewAllLabelResId,
        viewAllArrangement,
        spacing
    ) { _ ->
        val upsell = spec.content.membership?.firstUpsell
        // Navigation needs both an upsell and a controller. If either is missing, the click is
        // silently dropped.
        if (upsell != null && luxNavController != null) {
            val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
            val model = upsell.toInfoNavModel(
                showViewOffer = false
            )
            // The nav model travels in the destination bundle as URI-encoded JSON
            destination.bundle.remove("nav_model")
            // Because the key is removed first, a null model (when toInfoNavModel returns nothing)
            // sends the destination with no nav_model entry at all, rather than one left over from
            // before.
            if (model != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(model))
                )
            }
            luxNavController.navigate(destination)
        }
    }
}

@Composable
private fun InclusionsContentPart(
    spec: InclusionsBlockSpec,
    maxListSize: Int,
    @StringRes viewAllLabelResId: Int,
    viewAllArrangement: Arrangement.Horizontal,
    spacing: Dp,
    onLuxPlusInfoClick: (Upsell) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        spec.title?.run {
            Text(
                text = this,
                style = LuxStyle.subHeading
            )

            VerticalSpacer(Spacing.double)
        }
        // takeIf turns an empty subscriber list into null, so "no items" and "no detailed
        // inclusions" take the same branch below.
        val subscriberInclusions =
            spec.content.detailedInclusions?.itemsForSubscribers()?.takeIf { it.isNotEmpty() }

        // When subscriber inclusions exist, the subscriber panel and the regular list both render.
        // The membership info panel is skipped even if a membership is present.
        if (subscriberInclusions != null && subscriberInclusions.isNotEmpty()) {
            LuxPlusInclusionsPart(
                spec.content.luxPlusTagTitle,
                subscriberInclusions
            )

            RegularInclusionsPart(
                spec,
                maxListSize,
                viewAllLabelResId,
                viewAllArrangement,
                spacing
            )
        } else {
            // For example, with no subscriber items and a non-null membership, the checkmark list
            // plus the info panel is shown. With no membership either, only the regular list is
            // shown.
            if (spec.content.membership != null) {
                LuxPlusInclusionInfoPart(
                    spec,
                    maxListSize,
                    viewAllLabelResId,
                    viewAllArrangement,
                    spacing,
                    onLuxPlusInfoClick
                )
            } else {
                RegularInclusionsPart(
                    spec,
                    maxListSize,
                    viewAllLabelResId,
                    viewAllArrangement,
                    spacing
                )
            }
        }

        spec.note?.run {
            Text(
                text = this,
                style = LuxStyle.captionLite
            )
        }

        spec.content.additionalContent?.run {
            // The dialog receives the MutableState object itself rather than a Boolean, so it
            // reads the flag that the link below sets to true.
            val showAboutThisOfferDialog = remember { mutableStateOf(false) }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                ClickableText(
                    text = stringResource(R.string.btn_read_more).asAnnotated(),
                    style = LuxStyle.noteHeadingMedium.copy(
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    showAboutThisOfferDialog.value = true
                }
            }

            AboutThisOfferDialog(
                description = spec.content.additionalContent,
                show = showAboutThisOfferDialog
            )
        }
    }
}

@Composable
private fun RegularInclusionsPart(
    spec: InclusionsBlockSpec,
    maxListSize: Int,
    @StringRes viewAllLabelResId: Int,
    viewAllArrangement: Arrangement.Horizontal,
    spacing: Dp
) {
    // remember has no key, so the mapped items are built on first composition and kept. A later
    // spec with different detailed inclusions does not rebuild them.
    val upsellInclusions = remember {
        spec.content.detailedInclusions?.itemsForAll()?.map {
            BulletedItem(
                name = it.name,
                icon = IconMapper.mapIcon(it.icon),
                isBold = it.isHighlighted
            )
        }
    }

    // When no detailed items apply to everyone, the block falls back to the plain inclusions
    // strings in checkmark style.
    if (upsellInclusions != null && upsellInclusions.isNotEmpty()) {

        BulletedList(
            items = upsellInclusions,
            maxListSize = maxListSize,
            viewAllLabel = stringResource(viewAllLabelResId),
            viewAllArrangement = viewAllArrangement,
            spacing = spacing,
            onAction = {}
        )
    } else {
        // This fallback is the same checkmark list that LuxPlusInclusionInfoPart draws before its
        // info panel.
        BulletedList(
            items = spec.content.inclusions,
            type = BulletedListType.CHECKMARK,
            maxListSize = maxListSize,
            viewAllLabel = stringResource(viewAllLabelResId),
            viewAllArrangement = viewAllArrangement,
            spacing = spacing,
            onAction = {}
        )
    }
}

@Composable
private fun LuxPlusInclusionsPart(
    heading: String?,
    inclusions: List<DetailedInclusion>
) {
    // An empty list renders nothing, including no trailing spacer.
    if (inclusions.isNotEmpty()) {
        LuxPlusInclusions(heading, inclusions)

        VerticalSpacer(Spacing.normal)
    }
}

@Composable
private fun LuxPlusInclusionInfoPart(
    spec: InclusionsBlockSpec,
    maxListSize: Int,
    @StringRes viewAllLabelResId: Int,
    viewAllArrangement: Arrangement.Horizontal,
    spacing: Dp,
    onLuxPlusInfoClick: (Upsell) -> Unit
) {
    // The plain checkmark list always comes first. The membership panel, if any, sits below it.
    BulletedList(
        items = spec.content.inclusions,
        type = BulletedListType.CHECKMARK,
        maxListSize = maxListSize,
        viewAllLabel = stringResource(viewAllLabelResId),
        viewAllArrangement = viewAllArrangement,
        spacing = spacing,
        onAction = {}
    )

    // The panel's wording is chosen as follows. If there is a description, the short benefit title
    // becomes the heading and the description becomes the text. If there is only a title, the
    // title becomes the text with no heading. If there is neither, no panel is drawn.
    val viralTag = spec.content.membership?.firstUpsell?.shortBenefitTitle
    if (spec.content.membership?.description != null) {
        LuxPlusInclusionsInfo(
            heading = viralTag,
            text = spec.content.membership?.description!!,
        ) {
            // The click forwards only when the membership has a first upsell, so a panel shown
            // from the description alone can be inert.
            spec.content.membership?.firstUpsell?.let {
                onLuxPlusInfoClick(it)
            }
        }
    } else if (viralTag != null) {
        LuxPlusInclusionsInfo(
            heading = null,
            text = viralTag,
        ) {
            spec.content.membership?.firstUpsell?.let {
                onLuxPlusInfoClick(it)
            }
        }
    }

    // This spacer is added even when no info panel was drawn.
    VerticalSpacer(Spacing.normal)
}

@Preview(showBackground = true)
@Composable
private fun PreviewInclusionsBlock() {
    // The preview wraps nothing in the theme, so it renders an empty surface.
    PreviewTheme {
    }
}
