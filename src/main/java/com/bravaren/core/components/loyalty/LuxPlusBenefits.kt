/*
 * Builds a membership benefits sheet in Compose from a BenefitsUiModel. LuxPlusBenefits is the
 * public entry point and lays the sections out top to bottom in call order: an optional banner, a
 * markdown heading and description, dynamic benefits, fixed benefits, an optional cancellation
 * link, an optional price block with a select button, and terms text. The private composables keep
 * no state of their own. They get their data and callbacks from LuxPlusBenefits, and null model
 * fields decide which sections appear. Tapping a terms link runs the optional onClickTerms
 * callback, then pushes a fullscreen web-link destination through the LuxNavController. The
 * padding values at file level are shared by the sections that use them.
 */
package com.bravaren.core.components.loyalty

import androidx.compose.ui.tooling.preview.Preview
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.R
import com.bravaren.core.components.price.OriginalPrice
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.TermsAndConditions
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.core.context.GlobalContext

/**
 * Side insets are Spacing.double + Spacing.half with no top inset, so the heading starts right
 * under whatever is above it; the bottom inset separates it from the benefits.
 */
private val pricingHeaderContentPaddingValues = PaddingValues(
    start = Spacing.double + Spacing.half,
    top = 0.dp,
    end = Spacing.double + Spacing.half,
    bottom = Spacing.normal + Spacing.half
)

/**
 * Inner padding of the banner; the vertical inset is larger than the horizontal one to give the
 * coloured block its height around the text.
 */
private val headerContentPaddingValues = PaddingValues(
    horizontal = Spacing.double + Spacing.half, vertical = Spacing.triple + Spacing.normal
)

/**
 * The banner image is always drawn at this fixed 147 by 20 dp box, whatever the drawable's own
 * size.
 */
private val BANNER_WIDTH = 147.dp
private val BANNER_HEIGHT = 20.dp

/**
 * Matches detailsContentPaddingValues value for value; MembershipDynamicBenefits takes it as its
 * default paddingValues.
 */
private val benefitsContentPaddingValues =
    PaddingValues(Spacing.double + Spacing.half, 0.dp, Spacing.double + Spacing.half, Spacing.normal)
private val detailsContentPaddingValues =
    PaddingValues(Spacing.double + Spacing.half, 0.dp, Spacing.double + Spacing.half, Spacing.normal)

/**
 * Order matters for spacing: each optional section brings its own spacers, so a hidden section
 * removes its gaps too. Only onClickCancelInfo is required; the controller and styles have
 * defaults.
 */
@Composable
fun LuxPlusBenefits(
    uiModel: BenefitsUiModel,
    controller: LuxNavController = remember {
        // Resolved once per composition through remember from the Koin root scope. Koin must
        // already be started and hold a LuxNavController definition, or this lookup throws when no
        // controller is passed in.
        GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>()
    },
    headerTitleStyle: TextStyle = LuxStyle.pageHeading,
    boldTextColor: Color = Color.Unspecified,
    fixedMembershipTitleStyle: TextStyle = LuxStyle.body2Medium.copy(color = Lux.colors.primaryContent),
    onClickCancelInfo: (CancellationPolicyUiModel) -> Unit,
    onClickTerms: (() -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner and the spacer after it are both skipped when showBanner is false.
        if (uiModel.showBanner) {
            Banner()
            VerticalSpacer(Spacing.double)
        }
        PricingHeader(
            pageHeading = uiModel.title,
            description = uiModel.description,
            headingTextStyle = headerTitleStyle,
            boldTextColor = boldTextColor,
        )
        MembershipDynamicBenefits(
            benefits = uiModel.dynamicBenefits
        )
        // Copied to a local so it smart-casts. When it is null, the call leaves title out and
        // MembershipFixedBenefits uses its default heading string, because its title parameter
        // cannot take null.
        val titleCard = uiModel.fixedBenefitsDescription
        if (titleCard != null) {
            MembershipFixedBenefits(
                uiModel.fixedBenefits,
                style = fixedMembershipTitleStyle,
                title = titleCard
            )
        } else {
            MembershipFixedBenefits(
                uiModel.fixedBenefits,
                style = fixedMembershipTitleStyle
            )
        }

        // The link shows only when a policy model exists, and a click passes that same model to
        // onClickCancelInfo.
        uiModel.cancellationPolicyUiModel?.let {
            CancelRenewalAnytime(
                onClick = {
                    onClickCancelInfo(it)
                }
            )
        }

        // The whole price block, spacers included, depends on price; the button calls the price
        // model's onSelect directly.
        uiModel.price?.let {
            VerticalSpacer(Spacing.double)
            MembershipPrice(
                model = it
            )
            VerticalSpacer(Spacing.normal)

            Button.Primary(
                Button.Size.Large,
                stringResource(R.string.loyalty_booking_membership_button),
                Mod.brick.fillMaxWidth(),
                colorScheme = UIButtonColorScheme.LuxPlus,
                onClick = it.onSelect
            )
            VerticalSpacer(Spacing.normal)
        }

        // Each link tap runs onClickTerms before navigating. "nav_model" is removed and then set
        // again, so the bundle holds only this link. The link is JSON-encoded with the
        // controller's Moshi and then URI-encoded, so a link a b becomes "a b" and then
        // %22a%20b%22.
        TermsAndConditions(
            termsString = uiModel.disclaimer,
            modifier = Mod.block,
            onTnCLinkClick = { link ->
                onClickTerms?.invoke()

                // The link is handed to the web view as a JSON-encoded navigation argument
                val destination: NavigationDestination = NavigationDestination.WebLink.EnterModalFullscreen
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(controller.moshi.adapter(String::class.java).toJson(link))
                )
                controller.navigate(destination)
            },
        )

        // Bottom gap after the terms, always present.
        VerticalSpacer(Spacing.normal)
    }
}

/**
 * Stacks the duration, the price, the membership price line, an optional caption and the total,
 * with half spacers between them.
 */
@Composable
private fun MembershipPrice(
    model: BenefitsUiModel.PriceUiModel
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Mod.brick
    ) {

        Text(
            text = model.durationLabel,
            style = LuxStyle.caption
        )
        VerticalSpacer(Spacing.half)
        // A member price uses LuxPlusPrice with no label and a no-op click; otherwise
        // OriginalPrice appends the total suffix resource.
        if (model.isMemberPrice) {
            LuxPlusPrice(
                luxPlusPrice = model.price,
                label = null,
                onClick = {}
            )
        } else {
            OriginalPrice(
                price = model.price,
                priceUnit = stringResource(R.string.price_total_suffix),
                textStyle = LuxStyle.subHeading
            )
        }

        VerticalSpacer(Spacing.half)
        // membershipPrice is inserted into the format string resource.
        Text(
            text = stringResource(
                R.string.loyalty_booking_membership_price_format,
                model.membershipPrice
            ),
            style = LuxStyle.body2,
        )
        VerticalSpacer(Spacing.half)
        // The half spacers before and after still render when caption is null, so the gap becomes
        // two halves.
        model.caption?.let {
            MarkdownText(it)
        }

        VerticalSpacer(Spacing.half)
        // Joined with one space in a string template; total 1200 and suffix AUD give "1200 AUD".
        Text(
            text = "${model.total} ${model.suffix}",
            style = LuxStyle.body2Medium,
        )

        VerticalSpacer(Spacing.half)
    }
}

/**
 * Either text may be null; if both are null the column is empty but still takes its bottom
 * padding. boldTextColor goes to MarkdownText as its strong-emphasis override.
 */
@Composable
private fun PricingHeader(
    pageHeading: String?,
    description: String?,
    headingTextStyle: TextStyle = LuxStyle.pageHeading,
    boldTextColor: Color = Color.Unspecified,

    ) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(pricingHeaderContentPaddingValues)
    ) {
        pageHeading?.let {
            MarkdownText(
                text = it,
                style = headingTextStyle,
                overrideStrongEmphasisColor = boldTextColor
            )
            // This spacer exists only with a heading, so a description shown alone sits at the top
            // with no gap.
            VerticalSpacer(Spacing.normal)
        }

        description?.let {
            MarkdownText(
                text = it,
                style = LuxStyle.body2,
            )
        }
    }
}

/**
 * A full-width block filled with the loyalty colour, holding a fixed-size image and two texts in
 * the on-dark-surface colour. The image has no content description, so accessibility services skip
 * it.
 */
@Composable
private fun Banner() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.loyalty),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(headerContentPaddingValues)
        ) {
            Image(
                painter = painterResource(R.drawable.ic_lux_plus_banner),
                contentDescription = null,
                modifier = Modifier.size(width = BANNER_WIDTH, height = BANNER_HEIGHT),
            )
            VerticalSpacer(Spacing.double)
            Text(
                text = stringResource(R.string.lux_plus_modal_banner_heading),
                style = LuxStyle.pageHeading.copy(color = Lux.colors.primaryOnDarkSurface),
            )
            VerticalSpacer(Spacing.half)
            Text(
                text = stringResource(R.string.lux_plus_modal_banner_description),
                style = LuxStyle.body.copy(color = Lux.colors.primaryOnDarkSurface),
            )
        }
    }
}


/**
 * The whole row is clickable, so taps on the text and on the tooltip icon both reach onClick.
 */
@Composable
fun CancelRenewalAnytime(
    onClick: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Mod.brick.clickable(onClick = onClick)
    ) {
        Text(
            text = stringResource(R.string.lux_plus_modal_banner_cancellation),
            color = Lux.colors.extraContent,
            style = LuxStyle.noteHeadingMedium,
        )

        Spacer(modifier = Modifier.width(Spacing.half))
        Icon(
            painter = painterResource(R.drawable.ic_tooltip),
            contentDescription = null,
            modifier = Modifier.padding(2.dp),
            tint = Lux.colors.primaryContent
        )
    }
}

/**
 * An empty list renders nothing, not even the trailing double spacer.
 */
@Composable
private fun MembershipDynamicBenefits(
    benefits: List<LuxPlusBenefitUiModel>,
    paddingValues: PaddingValues = benefitsContentPaddingValues
) {
    if (benefits.isNotEmpty()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(paddingValues)
        ) {

            benefits.forEachIndexed { index, title ->
                ContentItem(
                    text = title.title,
                    icon = title.icon,
                    iconTint = Lux.colors.extraContent,
                    textStyle = LuxStyle.body2Medium.copy(color = Lux.colors.extraContent)
                )
                // Spacers go only between items: with three items they follow index 0 and 1, not
                // index 2.
                if (index < benefits.size - 1) {
                    VerticalSpacer(Spacing.normal)
                }
            }
        }
        VerticalSpacer(Spacing.double)
    }
}

/**
 * A null icon falls back to ic_dollar. Fixed benefits replace null with ic_star before calling
 * this, so only dynamic items reach the dollar fallback.
 */
@Composable
private fun ContentItem(
    text: String,
    @DrawableRes icon: Int?,
    iconTint: Color,
    textStyle: TextStyle
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = icon ?: R.drawable.ic_dollar),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = iconTint
        )
        HorizontalSpacer(Spacing.normal)
        Text(
            text = text,
            style = textStyle
        )
    }
}

/**
 * Unlike the dynamic list, the heading always renders, even with no benefits. Every item is
 * followed by a spacer, the last one included, so the list ends with a Spacing.normal gap above
 * the bottom padding.
 */
@Composable
private fun MembershipFixedBenefits(
    benefits: List<LuxPlusBenefitUiModel>,
    title: String = stringResource(R.string.lux_plus_modal_banner_fixed_benefits_heading),
    style: TextStyle,
    paddingValues: PaddingValues = detailsContentPaddingValues
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(paddingValues)
    ) {

        Text(
            text = title,
            style = style,
        )
        VerticalSpacer(Spacing.normal)
        benefits.forEach {
            ContentItem(
                text = it.title,
                icon = it.icon ?: R.drawable.ic_star,
                iconTint = Lux.colors.loyalty,
                textStyle = LuxStyle.body2
            )
            VerticalSpacer(Spacing.normal)
        }
    }
}


/**
 * Renders the sections one by one in two labelled groups with sample text; no price block or
 * controller is involved, because LuxPlusBenefits is not called.
 */
@Preview
@Composable
private fun Preview() {

    val dynamicBenefits = listOf(
        LuxPlusBenefitUiModel(null, "Save up to 15% on select Limited Time LUX Exclusive offers"),
        LuxPlusBenefitUiModel(null, "Early access to our bestselling offers before the general public"),
    )

    val fixedBenefits = listOf(
        LuxPlusBenefitUiModel(null, "Save up to 15% on select Limited Time LUX Exclusive offers"),
        LuxPlusBenefitUiModel(null, "Early access to our bestselling offers before the general public"),
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("General preview:")
        Banner()
        MembershipDynamicBenefits(fixedBenefits)

        MembershipFixedBenefits(
            dynamicBenefits,
            style = LuxStyle.body2,
        )
        VerticalSpacer(Spacing.triple)
        Text("Pricing preview:")

        PricingHeader(
            pageHeading = "LuxPlus+ annual membership",
            description = "Unlock exclusive member-only benefits and save on your next holiday",
            headingTextStyle = LuxStyle.pageHeading,
        )

        MembershipDynamicBenefits(
            fixedBenefits
        )

        MembershipFixedBenefits(
            dynamicBenefits,
            style = LuxStyle.body2,
        )

        // A no-op click, so the preview needs no callback.
        CancelRenewalAnytime {}

        TermsAndConditions(
            termsString = "LuxPlus+ annual membership renews on your sign-up anniversary date. We'll send you a reminder. You can cancel anytime. T&Cs apply",
            onTnCLinkClick = {}
        )
    }
}
