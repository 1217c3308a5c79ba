/*
 * Draws loyalty upsell tags as rounded, fixed-height rows that hold an optional prefix text, a
 * price-label icon, an optional suffix text and an info icon. The first overload takes the first
 * upsell from a membership context, turns it into a UI model and passes it to the model overload.
 * The model overload picks a layout from the upsell type and decides what a tap does. All three
 * public overloads end in the private Tag composable, and the prefix/suffix overload draws a tag
 * that cannot be tapped.
 */
package com.bravaren.core.components.loyalty

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.R
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.clickableIf
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import org.koin.core.context.GlobalContext

/**
 * Fixed height shared by every tag row.
 */
private val TAG_HEIGHT = 24.dp

@Composable
fun LuxPlusUpsellTag(
    membershipContext: MembershipContext?,
    isLuxPlusMember: Boolean,
    modifier: Modifier = Modifier,
    showViewOffer: Boolean = false,
    offerSlug: String? = null,
    onClickLuxPlusTag: ((Upsell?) -> Unit)? = null
) {
    // Nothing is drawn when the context or its first upsell is null. The caller's callback is
    // wrapped so it receives this upsell, and the tooltip is enabled only for non-members.
    membershipContext?.firstUpsell?.let { upsell ->
        val tagModel =
            upsell.toTagUiModel(
                offerSlug = offerSlug,
                showViewOffer = showViewOffer,
                showTooltip = isLuxPlusMember.not(),
                onClick = onClickLuxPlusTag?.let { { it(upsell) } }
            )
        LuxPlusUpsellTag(
            model = tagModel,
            modifier = modifier
        )
    }
}

/**
 * When no controller is passed, one is resolved from the Koin root scope and kept by remember
 * across recompositions.
 */
@Composable
fun LuxPlusUpsellTag(
    model: UpsellTagUiModel,
    modifier: Modifier = Modifier,
    controller: LuxNavController = remember { GlobalContext.get().scopeRegistry.rootScope.get() }
) {
    // A null listener makes Tag neither clickable nor show the info icon. With the tooltip on, a
    // caller-supplied onClick takes precedence over the default navigation to the join modal.
    val tooltipListener =
        if (model.showTooltip) {
            model.onClick ?: {
                // The destination's bundle is changed in place, so any earlier nav_model entry is
                // removed before the new one is written.
                val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
                val navModel = model.navModel
                // The nav model travels as URI-encoded JSON in the destination bundle
                destination.bundle.remove("nav_model")
                if (navModel != null) {
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(controller.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(navModel))
                    )
                }
                // Navigation happens only after the bundle holds the current nav model.
                controller.navigate(destination)
            }
        } else {
            null
        }
    // Early access stacks a title tag above a row of offer tags, the three other tag types draw a
    // single Tag, and the remaining types draw nothing.
    when (model.navModel.upsell.type) {
        Upsell.Type.LuxPlusEarlyAccess -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                model.navModel.upsell.tagTitle?.let {
                    Tag(prefix = it, onClick = tooltipListener)
                }
                // The spacer and tags row are added only for a non-empty list, so an empty list
                // leaves just the title tag.
                model.navModel.upsell.tags?.let { tags ->
                    if (tags.isNotEmpty()) {
                        VerticalSpacer(
                            height = Spacing.half
                        )
                        TagsRow(model = rememberOfferTagsRowUiModel(tags))
                    }
                }
            }
        }
        // This is the only case that falls back to a string resource, so it draws a tag even
        // without a title.
        Upsell.Type.LuxPlusInclusions ->
            Tag(
                modifier = modifier,
                prefix =
                    model.navModel.upsell.tagTitle
                        ?: stringResource(
                            id = R.string.lux_plus_bonus_inclusions_tag
                        ),
                onClick = tooltipListener
            )
        // Member-only places the title after the icon as a suffix, while pricing at 127 places it
        // before the icon as a prefix.
        Upsell.Type.LuxPlusMemberOnly ->
            model.navModel.upsell.tagTitle?.let {
                Tag(
                    modifier = modifier,
                    suffix = it,
                    onClick = tooltipListener
                )
            }
        Upsell.Type.LuxPlusPricing ->
            model.navModel.upsell.tagTitle?.let {
                Tag(
                    modifier = modifier,
                    prefix = it,
                    onClick = tooltipListener
                )
            }
        Upsell.Type.LuxPlusAlternativePricing -> {}
        Upsell.Type.LuxPlusSearchBanner -> {}
        Upsell.Type.Unknown -> {}
    }
}

/**
 * No click handler is passed, so this tag has no info icon and ignores taps.
 */
@Composable
fun LuxPlusUpsellTag(prefix: String?, suffix: String?) {
    Tag(
        prefix = prefix,
        suffix = suffix
    )
}

@Composable
private fun Tag(
    modifier: Modifier = Modifier,
    prefix: String? = null,
    suffix: String? = null,
    onClick: (() -> Unit)? = null
) {
    val tagStyle =
        LuxStyle.subscriptMedium.copy(color = Lux.colors.primaryOnDarkSurface)
            .withoutFontPadding()
    // Because clickableIf comes before padding and height, the tappable area covers the whole
    // padded row. Only the end gets padding; start spacing comes from the prefix spacer.
    Row(
        modifier =
            modifier
                .background(
                    Lux.colors.backgrounds.loyalty,
                    RoundedCornerShape(Spacing.quarter)
                )
                .clickableIf(onClick)
                .padding(end = Spacing.normal)
                .height(TAG_HEIGHT),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a prefix there is no leading spacer, so the icon sits flush against the row's
        // left edge.
        prefix?.let {
            HorizontalSpacer(Spacing.normal)
            Text(
                modifier = Modifier.padding(top = 1.5.dp),
                text = it,
                style = tagStyle
            )
        }
        // The price-label icon is always drawn between the prefix and the suffix.
        Image(
            painter = painterResource(R.drawable.ic_lux_plus_price_label),
            contentDescription = null
        )
        suffix?.let {
            Text(
                modifier = Modifier.padding(top = 1.5.dp),
                text = it,
                style = tagStyle
            )
            // The trailing spacer keeps the suffix apart from the info icon or the row's end
            // padding.
            HorizontalSpacer(Spacing.half)
        }
        // The info icon appears exactly when the tag is clickable, which shows that it can be
        // tapped.
        onClick?.let {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                tint = Lux.colors.primaryOnDarkSurface
            )
        }
    }
}

@Preview
@Composable
private fun TagPreview() {
    // The preview fills every slot, so it shows the widest layout.
    Tag(prefix = "Prefix text", suffix = "suffix text", onClick = {})
}
