/*
 * Renders a Compose section of benefit blocks, each with an image, a title, a description and an
 * optional action button. UltraLuxBenefitsBlock collects three StateFlows from its view model and
 * uses them to choose which blocks and buttons appear. BenefitBlock lays out a single block from
 * plain values. LearnMore is not shown inline: it is wrapped in a BottomSheetContentHolder and
 * passed out through bottomSheetProvider when the second block's button is tapped. The preview
 * renders one block with no action, so it needs no view model.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.feature.common.UltraLuxSectionViewModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.offer.UltraLuxLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel

/**
 * showHeader adds the label and heading above the blocks. bottomSheetProvider receives sheet
 * content, so the caller decides how it is presented. The view model defaults to Koin injection,
 * and a caller may pass its own instead.
 */
@Composable
fun UltraLuxBenefitsBlock(
    showHeader: Boolean,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: UltraLuxSectionViewModel = koinViewModel()
) {
    Column(
        modifier = Modifier.background(Lux.colors.material.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // collectAsState recomposes this column whenever one of these flows emits. A null title
        // means the matching block is drawn without a button.
        val informationTitle by viewModel.informationTitle.collectAsState()
        val learnMoreTitle by viewModel.learnMoreTitle.collectAsState()
        val showAirportTransferBlock by viewModel.showAirportTransferBlock.collectAsState()

        if (showHeader) {
            UltraLuxLabel()
            MarkdownText(
                text = stringResource(R.string.ultra_lux_benefit_block_title),
                modifier = Mod.stick,
                style = LuxStyle.subHeading
            )
        }

        // The first block always appears. Its button exists only while informationTitle is
        // non-null, and tapping it calls viewModel.onCall.
        BenefitBlock(
            title = stringResource(R.string.ultra_lux_benefit_section_1_title),
            description = stringResource(R.string.ultra_lux_benefit_section_1_description),
            imageResourceId = R.mipmap.ultra_lux_benefit_section_1,
            action = informationTitle?.let {
                UltraLuxSectionAction(
                    title = it,
                    action = viewModel::onCall
                )
            }
        )

        // When this flag is false, the whole second block is skipped, whatever the value of
        // learnMoreTitle.
        if (showAirportTransferBlock) {
            BenefitBlock(
                title = stringResource(R.string.ultra_lux_benefit_section_2_title),
                description = stringResource(R.string.ultra_lux_benefit_section_2_description),
                imageResourceId = R.mipmap.ultra_lux_benefit_section_2,
                action = learnMoreTitle?.let {
                    // The click does not open anything itself. It builds a holder whose content is
                    // LearnMore and hands it to bottomSheetProvider. The terms-and-conditions
                    // click inside that sheet still goes to this view model.
                    UltraLuxSectionAction(
                        title = it,
                        action = {
                            bottomSheetProvider(
                                BottomSheetContentHolder(
                                    content = {
                                        LearnMore(
                                            onTermsAndConditions = viewModel::onTermsAndConditions
                                        )
                                    }
                                )
                            )
                        }
                    )
                }
            )
        }
    }
}

@Composable
private fun BenefitBlock(
    title: String,
    description: String,
    @DrawableRes imageResourceId: Int,
    action: UltraLuxSectionAction?
) {
    // Vertical padding on each block spaces consecutive blocks apart, with no separate spacer
    // between them.
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Because contentDescription is null, accessibility services skip the image. The title
            // and description carry the meaning.
            Image(
                painter = painterResource(imageResourceId),
                contentDescription = null,
                modifier = Modifier.size(69.dp)
            )
            HorizontalSpacer(Spacing.double)
            // spacedBy puts a half-spacing gap between the title and the description.
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.half),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = LuxStyle.bodyMedium,
                    color = Lux.colors.primaryContent
                )
                Text(
                    text = description,
                    style = LuxStyle.body2
                )
            }
        }
        // A null action leaves out the whole button row, including its top padding, so a block
        // without a button takes up less height.
        if (action != null) {
            // Arrangement.End with fillMaxWidth pushes the button to the right edge of the block.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Spacing.normal)
            ) {
                Button.Tertiary(
                    size = Button.Size.Large,
                    text = action.title,
                    onClick = action.action
                )
            }
        }
    }
}

@Composable
private fun LearnMore(
    onTermsAndConditions: () -> Unit
) {
    // Builds the sheet body in order: a heading, explanatory text, a terms button and a bottom
    // spacer. The spacer keeps the button clear of the sheet's lower edge.
    Column(
        modifier = Mod.brick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(
            text = stringResource(R.string.ultra_lux_benefit_transfers_title),
            style = LuxStyle.pageHeading
        )
        Text(
            text = stringResource(R.string.ultra_lux_benefit_transfers_text),
            style = LuxStyle.body2,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = Spacing.double)
        )
        // This button only forwards the click to the callback it receives, so the sheet itself
        // does not depend on the view model.
        Button.Tertiary(
            size = Button.Size.Large,
            text = stringResource(R.string.ultra_lux_benefit_transfers_t_c),
            onClick = onTermsAndConditions
        )
        VerticalSpacer(Spacing.double)
    }
}

/**
 * The preview calls BenefitBlock directly with a null action, so the Koin-injected view model is
 * never needed. The column is fixed at 300dp wide on a white background.
 */
@Preview
@Composable
private fun PreviewBenefitsBlock() {
    Column(
        modifier = Modifier
            .background(Color.White)
            .width(300.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BenefitBlock(
            title = stringResource(R.string.ultra_lux_benefit_section_1_title),
            description = stringResource(R.string.ultra_lux_benefit_section_1_description),
            imageResourceId = R.mipmap.ultra_lux_benefit_section_1,
            action = null
        )
    }
}
