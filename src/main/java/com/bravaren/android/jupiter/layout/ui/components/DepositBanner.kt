/*
 * Draws a deposit banner block and the bottom-sheet content it opens. RenderDepositBanner shows an
 * icon beside the spec title, then the description with the call-to-action text as a link. Tapping
 * that link wraps RenderDepositBannerOverlay in a BottomSheetContentHolder and passes it to the
 * caller's bottomSheetProvider, which decides how the sheet is shown. The overlay reads fixed
 * string resources, except for one section that formats the spec's service fee into its text.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.DepositBannerBlockSpec
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.toString

/**
 * Builds the sheet content only when the link is tapped, then hands it to bottomSheetProvider
 * instead of showing anything itself.
 */
@Composable
fun RenderDepositBanner(spec: DepositBannerBlockSpec, bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    // The background comes before padding, so the lowlight colour also fills the padded area
    // around the content.
    Column(
        modifier = Modifier
            .background(Lux.colors.backgrounds.lowlight)
            .padding(horizontal = Spacing.double, vertical = ExploreSpacing.smallTitle)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Mod.slab,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The content description is null, so accessibility services skip this icon and the
            // title text beside it carries the meaning.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.ic_deposit_payment),
                contentDescription = null,
                tint = Lux.colors.mainContent,
            )
            HorizontalSpacer(Spacing.normal)
            // The title comes straight from the spec, unlike the overlay headings, which come from
            // resources.
            Text(text = spec.title, style = LuxStyle.subHeading)
        }

        // Tapping the call to action opens the deposit details in a bottom sheet
        TextWithLink(
            text = "${spec.description} ${spec.callToActionText}".asAnnotated(),
            link = LinkUiModel(text = spec.callToActionText, onClick = {
                bottomSheetProvider(BottomSheetContentHolder(content = {
                    RenderDepositBannerOverlay(spec)
                }))
            }),
            modifier = Modifier,
            style = LuxStyle.body2,
        )
    }
}

/**
 * Takes the spec only for its service fee, so every banner opens the same sheet apart from the fee
 * amount.
 */
@Composable
fun RenderDepositBannerOverlay(spec: DepositBannerBlockSpec) {
    // The outer column adds no modifier of its own; each section below gets its spacing from
    // Mod.block.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // main title and description
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The page heading is followed by double spacing, which sets it apart from the smaller
            // section titles below.
            Text(text = stringResource(R.string.deposit_banner_title), style = LuxStyle.pageHeading)
            VerticalSpacer(Spacing.double)
            Text(text = stringResource(R.string.deposit_banner_description), style = LuxStyle.body2)
        }
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each section pairs a medium-weight title with body text directly beneath it, with no
            // spacer between them.
            Text(text = stringResource(R.string.deposit_banner_first_section_title), style = LuxStyle.body2Medium)
            Text(text = stringResource(R.string.deposit_banner_first_section_description), style = LuxStyle.body2)
        }
        // section that shows the service fee
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(R.string.deposit_banner_second_section_title), style = LuxStyle.body2Medium)
            // The fee goes through the core toString extension with true and fills the format
            // string's placeholder, so the resource must keep exactly one argument slot.
            Text(text = stringResource(R.string.deposit_banner_second_section_description_format, spec.serviceFee.toString(true)), style = LuxStyle.body2)
        }
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(R.string.deposit_banner_third_section_title), style = LuxStyle.body2Medium)
            Text(text = stringResource(R.string.deposit_banner_third_section_description), style = LuxStyle.body2)
        }
        // Triple spacing after the last section keeps its text off the sheet's bottom edge.
        VerticalSpacer(Spacing.triple)
    }
}
