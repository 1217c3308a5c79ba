/*
 * Shows a screen where the user chooses how many points to spend, either by typing a number or by
 * dragging a slider, and sees the balance still to pay. Every displayed value comes from a flow on
 * VelocityPointSelectionViewModel, collected as Compose state. The screen itself keeps only a
 * focus requester and a scroll state. User actions go straight back to the view model: typed text
 * to onDirectInput, slider moves to onSeekerInput, and focus loss to onDirectInputFocusLost, along
 * with the apply, close and terms taps.
 */
package com.bravaren.android.jupiter.offer.feature.partnership.velocity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import org.koin.androidx.compose.koinViewModel
import dev.vivvvek.seeker.Seeker
import dev.vivvvek.seeker.SeekerColors
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.amountStyled

/**
 * Slider palette that ignores the enabled flag. Progress, read-ahead and thumb use the primary
 * content colour, and the track uses the disabled colour. rememberUpdatedState keeps one State
 * object across recompositions while still picking up a changed theme colour.
 */
@Composable
private fun seekerColors(): SeekerColors = object : SeekerColors {
    @Composable
    override fun progressColor(enabled: Boolean): State<Color> {
        return rememberUpdatedState(Lux.colors.primaryContent)
    }

    @Composable
    override fun readAheadColor(enabled: Boolean): State<Color> {
        return rememberUpdatedState(Lux.colors.primaryContent)
    }

    @Composable
    override fun thumbColor(enabled: Boolean): State<Color> {
        return rememberUpdatedState(Lux.colors.primaryContent)
    }

    @Composable
    override fun trackColor(enabled: Boolean): State<Color> {
        return rememberUpdatedState(Lux.colors.disabledContent)
    }

}

@Composable
fun VelocityPointSelectionScreen(
    navParam: NavigationDestination.Velocity.PointSelectionNavParam,
    viewModel: VelocityPointSelectionViewModel = koinViewModel()
) {
    // Keyed on navParam, so init runs again only when a different parameter arrives. The effect
    // runs after the first composition, so the first frame shows whatever initial values the flows
    // hold.
    LaunchedEffect(navParam) {
        viewModel.init(navParam)
    }

    // Each collectAsState subscribes to one view-model flow, and a new emission from any of them
    // recomposes the whole screen. The typed text and the slider position are separate flows, so
    // keeping them consistent is the view model's job.
    val pointsToSpend by viewModel.uiPointsToSpend.collectAsState()
    val balanceToPay by viewModel.uiBalanceToPay.collectAsState()
    val pointsAvailable by viewModel.uiPointsAvailableValue.collectAsState()
    val pointsRemaining by viewModel.uiPointsRemaining.collectAsState()
    // This float range serves two purposes: it sets the slider bounds and it feeds the
    // minimum-points hint below.
    val pointsRange by viewModel.pointsSpendRange.collectAsState()
    val pointsInputError by viewModel.uiPointsInputError.collectAsState()
    val userInput by viewModel.uiUserInput.collectAsState()
    val currency by viewModel.currency.collectAsState()

    // Remembered so the same requester survives recomposition. It is shared by the input field,
    // the outside-tap handler and the keyboard Done action.
    val inputFocusRequester = remember { FocusRequester() }

    // Tapping anywhere outside the input releases its focus
    ConstraintLayout(modifier = Modifier
        .fillMaxSize()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            inputFocusRequester.freeFocus()
            // The view model is notified here directly, as well as from the field's
            // onFocusChanged. A single tap can therefore deliver onDirectInputFocusLost more than
            // once, and the handler has to tolerate repeats.
            viewModel.onDirectInputFocusLost()
        }) {
        // The content is constrained between the bottom of topBar and the top of button, so both
        // of those must be linked to the parent edges.
        val (topBar, content, button) = createRefs()

        Box(modifier = Modifier
            .constrainAs(topBar) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }) {
            LuxToolbar(
                onClose = viewModel::onClose
            )
        }

        // The apply button is pinned to the bottom with a divider above it, so it stays visible
        // while the content scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(button) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }) {
            Divider()
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.velocity_points_selection_apply),
                modifier = Mod.block.fillMaxWidth(),
                onClick = viewModel::onApply
            )
        }

        Column(
            modifier = Mod.brick
                .constrainAs(content) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(topBar.bottom)
                    bottom.linkTo(button.top)
                    // fillToConstraints sizes the content to exactly the gap between toolbar and
                    // button. This bounded height is what lets verticalScroll scroll long content
                    // instead of drawing it under the button.
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = stringResource(R.string.velocity_points_selection_title),
                style = LuxStyle.pageHeading,
            )
            VerticalSpacer(Spacing.normal)
            Text(
                text = stringResource(R.string.velocity_points_selection_description),
                style = LuxStyle.body2,
            )
            VerticalSpacer(Spacing.triple)
            Text(
                text = stringResource(R.string.velocity_points_selection_points_available),
                style = LuxStyle.subscript,
            )
            Text(
                text = pointsAvailable.amount(),
                style = LuxStyle.bodyMedium
            )

            // The input column and the to-pay column each take weight 1f, so they split the width
            // left over after the plus icon equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // The field shows uiUserInput rather than its own text. A keystroke appears
                    // only once the view model has handled onDirectInput and emitted the new
                    // value.
                    InputField(
                        value = userInput,
                        label = stringResource(R.string.velocity_points_selection_input_hint),
                        modifier = Modifier.onFocusChanged { focusState ->
                            if (!focusState.isFocused) {
                                // This fires whenever the field reports an unfocused state. It
                                // also runs after the Done action and the outside tap, which call
                                // onDirectInputFocusLost themselves.
                                viewModel.onDirectInputFocusLost()
                            }
                        },
                        onValueChange = viewModel::onDirectInput,
                        keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = {
                            inputFocusRequester.freeFocus()
                            viewModel.onDirectInputFocusLost()
                        }),
                        focusRequester = inputFocusRequester
                    )
                }
                Icon(
                    modifier = Modifier.padding(top = Spacing.triple, end = Spacing.double),
                    painter = painterResource(R.drawable.ic_plus),
                    contentDescription = null,
                    tint = Lux.colors.primaryContent,
                )
                Column(modifier = Modifier.weight(1f).padding(top = 9.dp)) {
                    Text(
                        text = stringResource(R.string.velocity_points_selection_to_pay),
                        style = LuxStyle.captionLite
                    )
                    // The amount to pay is formatted with the currency flow, so a change in either
                    // value updates this text.
                    Text(
                        text = balanceToPay.amountStyled(currency),
                        style = LuxStyle.body
                    )
                }
            }

            // The error line is always laid out, and its text comes entirely from the view model.
            Text(
                text = pointsInputError,
                modifier = Modifier.padding(top = Spacing.half),
                color = Lux.colors.material.error,
                style = LuxStyle.subscript
            )
            VerticalSpacer(Spacing.normal)
            // pointsToSpend is converted to Float for the slider. Drag values come back as floats
            // through onSeekerInput, and any rounding to whole points happens in the view model.
            Seeker(
                value = pointsToSpend.toFloat(),
                onValueChange = viewModel::onSeekerInput,
                range = pointsRange,
                colors = seekerColors(),
                modifier = Modifier.fillMaxWidth(),
            )
            FullWidthRow {
                Text(
                    text = stringResource(
                        R.string.velocity_points_selection_minimum_points_hint,
                        pointsRange.start.toInt()
                    ),
                    style = LuxStyle.captionLite
                )
                Text(
                    text = stringResource(
                        R.string.velocity_points_selection_points_remaining_hint,
                        pointsRemaining
                    ),
                    style = LuxStyle.captionLite
                )
            }
            VerticalSpacer(Spacing.double)
            VerticalSpacer(Spacing.double)
            // The full terms sentence and its clickable part come from separate string resources.
            // The full sentence is converted to annotated text for TextWithLink.
            val termsText = stringResource(R.string.velocity_points_selection_terms_full).asAnnotated()
            TextWithLink(
                text = termsText,
                link = LinkUiModel(
                    text = stringResource(R.string.velocity_points_selection_terms_clickable),
                    onClick = { viewModel.onTermsClick() }
                ),
                modifier = Modifier,
                style = LuxStyle.subscript
            )
        }
    }
}
