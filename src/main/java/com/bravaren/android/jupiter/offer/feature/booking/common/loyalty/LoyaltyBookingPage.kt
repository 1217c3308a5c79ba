/*
 * Renders a loyalty booking screen. The page composable gets a view model from Koin, built with
 * the navigation param, and collects its UI state. Once that state is non-null, the page hands it
 * to a scrollable view. The view shows a title, a bordered benefits card, an optional non-member
 * offer with its price, and an optional disclaimer. Tapping cancellation info does not show
 * anything itself: it wraps a popup in a partial bottom sheet and passes it to the caller's
 * bottomSheetProvider.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.loyalty

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravaren.core.components.loyalty.CancellationPolicyUiModel
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.components.loyalty.LuxPlusBenefits
import com.bravaren.core.components.loyalty.LuxPlusCancellationPopup
import com.bravaren.core.components.loyalty.WithoutMembershipUiModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun LoyaltyBookingPage(
    navModel: NavigationDestination.LoyaltyFlights.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: LoyaltyFlightsViewModel = koinViewModel {
        // The navigation param goes in as a Koin construction parameter, so the view model is
        // built for this specific destination.
        parametersOf(navModel)
    },
) {
    val state = model.uiState.collectWhenStarted()
    // System back and the toolbar's back arrow both call model::onBack, so both exits behave the
    // same way.
    BackHandler(onBack = model::onBack)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(onBack = model::onBack)

        // While the collected state is null, only the toolbar is rendered and the body stays
        // empty.
        state.value?.let { uiModel ->
            LoyaltyBookingView(
                uiModel = uiModel,
                bottomSheetProvider = bottomSheetProvider,
                modifier = Mod.brick
            )
        }
    }
}

@Composable
fun LoyaltyBookingView(
    uiModel: LoyaltyBookingUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    modifier: Modifier,
) {
    // The scroll modifier sits on this column, so the toolbar above stays fixed while the title,
    // card and disclaimer scroll together.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = uiModel.title,
            modifier = Mod.stick,
            style = LuxStyle.pageHeading
        )

        // Padding comes before border in the chain, so the vertical spacing falls outside the
        // drawn border rather than inside it.
        Column(
            modifier = Modifier
                .padding(vertical = Spacing.double)
                .border(1.dp, Lux.colors.primaryDivider),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerticalSpacer(height = Spacing.double)
            LuxPlusBenefits(
                uiModel = uiModel.benefitsUiModel,
                headerTitleStyle = LuxStyle.subHeadingMedium,
                fixedMembershipTitleStyle = LuxStyle.body2Medium,
                onClickCancelInfo = remember(bottomSheetProvider) {
                    { cancellationPolicy: CancellationPolicyUiModel ->
                        bottomSheetProvider(
                            BottomSheetContentHolder(
                                mode = BottomSheetMode.PARTIAL,
                                content = {
                                    LuxPlusCancellationPopup(
                                        title = cancellationPolicy.title,
                                        description = cancellationPolicy.description,
                                        items = cancellationPolicy.items,
                                    )
                                }
                            )
                        )
                    }
                }
            )
            // The divider is drawn even when there is no non-member section, so it then closes the
            // card on its own.
            Divider()
            // The non-member block appears only when the UI model carries one; members see just
            // the benefits inside the border.
            uiModel.withoutMembershipUiModel?.let { withoutMembershipUiModel ->
                LoyaltyBookingWithoutMembership(
                    model = withoutMembershipUiModel,
                    modifier = Mod.frame
                )
            }
        }

        // The disclaimer and its trailing spacer appear together or not at all.
        uiModel.disclaimer?.let { disclaimer ->
            Text(text = disclaimer, style = LuxStyle.captionLite)
            Spacer(modifier = Mod.stick)
        }
    }
}

/**
 * Lays out the non-member offer from top to bottom: bold title, markdown description, tags, price,
 * and a full-width primary button.
 */
@Composable
private fun LoyaltyBookingWithoutMembership(
    model: WithoutMembershipUiModel,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = model.title,
            style = LuxStyle.body.plus(TextStyle(fontWeight = FontWeight.Bold))
        )
        VerticalSpacer(Spacing.normal)

        MarkdownText(text = model.description)
        VerticalSpacer(Spacing.normal)
        TagsRow(model.tagRowUiModel)

        VerticalSpacer(Spacing.double)
        NonMembershipPrice(model.price)

        VerticalSpacer(Spacing.double)
        // The click goes straight to model.onSelect, so the selection action is defined by whoever
        // builds the UI model.
        Button.Primary(
            size = Button.Size.Large,
            text = model.buttonTitle,
            modifier = Modifier.fillMaxWidth(),
            onClick = model.onSelect
        )
    }
}

/**
 * Emits two Text nodes with no container of its own, so they stack inside the caller's Column.
 */
@Composable
private fun NonMembershipPrice(model: WithoutMembershipUiModel.PriceUiModel) {
    Text(
        text = model.durationLabel,
        style = LuxStyle.captionLite
    )
    // Styles are pushed without popping, so the suffix keeps the total's style underneath its own.
    val priceString = buildAnnotatedString {
        // Zero letter spacing overrides whatever spacing bodyMedium would apply to the total.
        pushStyle(SpanStyle(color = Lux.colors.mainContent, letterSpacing = 0.sp))
        append(model.total)
        // For total "$199" and suffix "per night", the text reads "$199 per night". "$199" uses
        // mainContent at bodyMedium size, and " per night" uses primaryContent at caption size.
        pushStyle(SpanStyle(color = Lux.colors.primaryContent, fontSize = LuxStyle.caption.fontSize))
        append(" ")
        append(model.suffix)
    }
    Text(
        text = priceString,
        style = LuxStyle.bodyMedium
    )
}
