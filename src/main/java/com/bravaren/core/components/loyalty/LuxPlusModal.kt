/*
 * Builds a full-height modal that describes a loyalty membership, and a popup that lists the
 * cancellation policy items. The modal resolves its view model through Koin, passing the
 * navigation model as a parameter. It lays out a toolbar, a scrollable benefits section and a
 * fixed footer, and sends taps back to the view model. Tapping the cancellation info notifies the
 * view model and then passes the caller's provider a partial bottom sheet that renders the popup.
 * The footer's buttons depend on two flags of the navigation model.
 */
package com.bravaren.core.components.loyalty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.bravaren.core.components.R
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The caller owns showing the sheet: bottomSheetProvider is invoked only from the
 * cancellation-info tap, and the modal keeps no sheet state of its own.
 */
@Composable
fun JoinLuxPlusModal(
    model: LuxPlusInfoNavModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: LuxPlusInfoViewModel = koinViewModel { parametersOf(model) }
) {
    // The state's value is read inside the benefits call below, so changes to uiModel reach only
    // what depends on that read.
    val state = viewModel.uiModel.collectWhenStarted()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .fillMaxWidth()
    ) {
        LuxToolbar(
            onClose = viewModel::onClose
        )

        // Inside the column, weight(1f) gives this box all the height the toolbar and footer
        // leave. Only the benefits scroll, and the footer stays pinned at the bottom.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // The view model is told about the tap before the sheet is handed over. The sheet
            // content lambda captures the title, description and items of the policy passed to
            // this callback.
            LuxPlusBenefits(
                uiModel = state.value,
                headerTitleStyle = LuxStyle.subHeading,
                onClickCancelInfo = { cancellationPolicy ->
                    viewModel.onClickCancelInfo()
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            mode = BottomSheetMode.PARTIAL,
                            content = {
                                LuxPlusCancellationPopup(
                                    cancellationPolicy.title,
                                    cancellationPolicy.description,
                                    cancellationPolicy.items
                                )
                            }
                        )
                    )
                },
                onClickTerms = viewModel::onClickTerms
            )

        }

        // Footer
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
            modifier = Mod.slab.fillMaxWidth()
        ) {
            Divider()
            // isGeneral is checked first, so it wins even when showViewOffer is also true. The
            // first and last branches render the same single learn-more button. For example,
            // isGeneral false with showViewOffer true gives a full-width offer button above a
            // centered tertiary learn-more button.
            if (model.isGeneral) {
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.lux_plus_banner_cta_learn_more),
                    modifier = Mod.hat.fillMaxWidth(),
                    onClick = viewModel::onLearnMore
                )
            } else if (model.showViewOffer) {
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.lux_plus_cta_offer),
                    modifier = Mod.hat.fillMaxWidth(),
                    onClick = viewModel::onViewOffer
                )

                VerticalSpacer(height = Spacing.double)

                // The tertiary button has no fillMaxWidth, so this full-width row with centered
                // arrangement is what places it in the middle.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                    modifier = Mod.bucket.fillMaxWidth()
                ) {
                    Button.Tertiary(
                        size = Button.Size.Large,
                        text = stringResource(R.string.lux_plus_banner_cta_learn_more),
                        onClick = viewModel::onLearnMore
                    )
                }
            } else {
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.lux_plus_banner_cta_learn_more),
                    modifier = Mod.hat.fillMaxWidth(),
                    onClick = viewModel::onLearnMore
                )
            }
        }
    }
}

/**
 * Renders the title and description, then each item's semibold title over its description. The
 * column scrolls by itself, so long policies still fit inside a partial-height sheet.
 */
@Composable
fun LuxPlusCancellationPopup(
    title: String,
    description: String,
    items: List<CancellationPolicyUiModel.Item>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Mod.stick.fillMaxWidth().verticalScroll(rememberScrollState())
    ) {
        Text(
            text = title,
            modifier = Mod.brick,
            style = LuxStyle.pageHeading
        )
        VerticalSpacer(height = Spacing.double)
        Text(
            text = description,
            modifier = Mod.brick,
            style = LuxStyle.body2
        )
        VerticalSpacer(height = Spacing.double)
        // With three items, dividers follow only items 0 and 1. An empty list leaves just the
        // title, the description and a trailing spacer.
        items.forEachIndexed { index, item ->
            Text(
                text = item.title,
                modifier = Mod.brick,
                style = LuxStyle.body2Medium.copy(color = Lux.colors.mainContent, fontWeight = FontWeight.SemiBold)
            )
            VerticalSpacer(height = Spacing.half)
            Text(
                text = item.description,
                modifier = Mod.brick,
                style = LuxStyle.body2
            )
            // divider between items, not after the last one
            if (index < items.size - 1) {
                Divider(modifier = Mod.frame)
            }
        }
    }

}
