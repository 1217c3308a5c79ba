/*
 * Renders each step of a travel-preference flow and routes it to a view for that step.
 * TravelPreferenceScreen collects the current step model from its view model and picks a view by
 * the model's type. It also shows any pending alert dialog and sends system back presses to the
 * model's onBack. The step views fetch their own view models from Koin, built from the step model.
 * Most of them end with the shared Buttons footer, which has an optional skip button and a save
 * button.
 */
package com.bravaren.feature.travelpreference

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.snackbarAnchor
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FixedVerticalGrid
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxSwitch
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.occupancy.OccupancyDelegate
import com.bravaren.core.ui.occupancy.OccupancyPage
import com.bravaren.core.ui.occupancy.UIOccupancyParent
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.travelpreference.components.MultiSelectionView
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Width and height, in dp, of each destination thumbnail in the alerts step, and of the
 * placeholder shown in its place, so rows line up whether or not an image exists.
 */
private const val AlertDestinationImageSize = 60

/**
 * Entry point for the flow. The view model gets both param and onFlowClosed as Koin parameters, so
 * closing the flow is reached through the view model rather than from this composable.
 */
@Composable
fun TravelPreferenceScreen(
    param: TravelPreferenceParam,
    onFlowClosed: () -> Unit = {},
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: TravelPreferenceViewModel = koinViewModel { parametersOf(param, onFlowClosed) }
) {
    // Holds the active step model; while it is null or of an unhandled type, the loading indicator
    // is shown instead of a step.
    val model = viewModel.stateFlow.collectWhenStarted()
    Box(Modifier.fillMaxWidth()) {
        // Smart cast on the model's subtype picks the step view; for example, an AlertsUiModel
        // renders AlertsView, and null falls to the else branch.
        when (val m = model.value) {
            is HolidayTypesUiModel -> HolidayTypesView(m)
            is DestinationsUiModel -> DestinationsView(m, bottomSheetProvider)
            is AlertsUiModel -> AlertsView(m)
            is HotelBrandsUiModel -> HotelBrandsView(m)
            is OccupanciesUiModel -> TravelOccupancyView(m)
            else -> ShowLoading()
        }
        // Declared after the step content inside the same Box, so the dialog draws over it.
        // Dismissing the dialog from outside runs the negative button's handler.
        viewModel.alert.collectWhenStarted().value?.let { alert ->
            ShowAlertDialog(
                onDismissRequest = { alert.negativeButton.onClick() },
                title = alert.title,
                text = alert.message,
                positive = alert.positiveButton,
                negative = alert.negativeButton
            )
        }
        // Only enabled while a step model exists, so during loading the back press is left to
        // other handlers. When enabled but the model's onBack is null, the press is consumed and
        // nothing runs.
        BackHandler(enabled = model.value != null) {
            model.value?.onBack?.invoke()
        }
    }
}

/**
 * Shared footer: a divider, optional extra content, then a row with an optional skip button and
 * the primary save button. The column is passed to snackbarAnchor along with the injected
 * provider.
 */
@Composable
private fun <T> Buttons(
    modifier: Modifier = Modifier,
    onSkip: (() -> Unit)?,
    saveButton: UIButton<T>,
    additionalInfo: (@Composable () -> Unit)? = null,
    snackbarProvider: SnackbarProvider = get()
) {
    Column(modifier.fillMaxWidth().snackbarAnchor(snackbarProvider)) {
        Divider()
        additionalInfo?.invoke()
        FullWidthRow(Mod.frame) {
            // With skip present, the row has three children of weight 1f (skip, gap, save), so
            // each takes a third of the width. Without skip, save is the only weighted child and
            // takes all of the width.
            if (onSkip != null) {
                Button.Tertiary(
                    size = Button.Size.Large,
                    text = stringResource(id = R.string.travel_pref_button_skip),
                    modifier = Modifier.weight(1f),
                    onClick = onSkip
                )
                Spacer(Modifier.weight(1f))
            }
            // The negated loading flag is passed as the fourth argument, so that argument is false
            // while saveButton.loading is true.
            Button.Primary(
                Button.Size.Large,
                saveButton.text,
                Modifier.weight(1f),
                saveButton.loading.value.not(),
                onClick = { saveButton.onClick() }
            )
        }
    }
}

/**
 * Header at the top, footer pinned to the bottom, and a scrollable selection list filling the
 * height between them.
 */
@Composable
internal fun HolidayTypesView(
    model: HolidayTypesUiModel,
    resources: TravelPreferenceResources = get(),
) {
    // The key comes from the model's hash, so a model with a different hash gets a new view model
    // instance, and one with the same hash reuses the stored instance.
    val viewModel: HolidayTypesViewModel =
        koinViewModel(key = model.hashCode().toString()) { parametersOf(model) }

    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (content, items, buttons) = createRefs()
        Column(
            modifier = Modifier.constrainAs(content) { top.linkTo(parent.top) },
        ) {
            LuxToolbar(null, onBack = model.onBack, onClose = viewModel::onClose)
            MarkdownText(
                text = model.title,
                modifier = Mod.bucket,
                style = LuxStyle.pageHeading
            )
            Text(
                text = model.description,
                style = LuxStyle.body2,
                modifier = Mod.block
            )
        }
        Buttons(
            saveButton = model.saveButton,
            onSkip = model.onSkip,
            modifier = Modifier.constrainAs(buttons) { bottom.linkTo(parent.bottom) }
        )
        // fillToConstraints sizes the list to exactly the gap between the header's bottom and the
        // footer's top. verticalScroll comes after constrainAs, so the list scrolls inside that
        // gap instead of pushing the footer off screen. The second argument caps height at
        // imageMaximumHeight.
        MultiSelectionView(
            viewModel.controller,
            Modifier.sizeIn(maxHeight = resources.imageMaximumHeight),
            Mod.block
                .constrainAs(items) {
                    top.linkTo(content.bottom)
                    bottom.linkTo(buttons.top)
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState())
        )
    }
}

/**
 * Same header, list and footer layout as the holiday-types step, plus a search field that opens a
 * bottom sheet. The list shows a "my destinations" section and a "trending" section, and each has
 * its own selection controller on the view model.
 */
@Composable
private fun DestinationsView(
    model: DestinationsUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resources: TravelPreferenceResources = get(),
    bottomSheetViewModel: BottomSheetViewModel = koinViewModel(),
) {
    // Keyed by the model hash, like the holiday-types step.
    val viewModel: DestinationsViewModel =
        koinViewModel(key = model.hashCode().toString()) { parametersOf(model) }
    // This alert comes from the destinations view model and is drawn here, separately from the
    // screen-level alert in TravelPreferenceScreen.
    viewModel.alert.collectWhenStarted().value?.let { alert ->
        ShowAlertDialog(
            onDismissRequest = { alert.negativeButton.onClick() },
            title = alert.title,
            text = alert.message,
            positive = alert.positiveButton,
            negative = alert.negativeButton
        )
    }
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (content, items, buttons) = createRefs()
        Column(
            modifier = Modifier.constrainAs(content) { top.linkTo(parent.top) }
        ) {
            LuxToolbar(null, onBack = model.onBack, onClose = viewModel::onClose)
            MarkdownText(
                text = model.title,
                modifier = Mod.bucket,
                style = LuxStyle.pageHeading
            )
            Text(
                text = model.description,
                style = LuxStyle.body2,
                modifier = Mod.block
            )
            Box(
                Mod.bucket
            ) {
                // Each click sends a new sheet holder to bottomSheetProvider. The sheet's
                // SearchDestinationView gets this same viewModel instance, so picks made in search
                // update the controllers that this list reads.
                SearchInputField {
                    // Unselected search picks are pruned from the list when the sheet closes.
                    val onClose = {
                        viewModel.onReturnFromSearch()
                        bottomSheetViewModel.close()
                    }
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                Box(Modifier.padding(top = Spacing.double)) {
                                    SearchDestinationView(
                                        viewModel = viewModel,
                                        onClose = onClose
                                    )
                                }
                            }
                        )
                    )
                }
            }
        }
        Buttons(
            saveButton = model.saveButton,
            onSkip = model.onSkip,
            modifier = Modifier.constrainAs(buttons) { bottom.linkTo(parent.bottom) }
        )
        // Scrollable area constrained between the header and the footer, in the same way as the
        // holiday-types list.
        Column(
            modifier = Modifier
                .constrainAs(items) {
                    top.linkTo(content.bottom)
                    bottom.linkTo(buttons.top)
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState())
        ) {
            VerticalSpacer(Spacing.normal)
            // Collected once here and reused by the trending section below to decide whether its
            // clear link appears.
            val myDestinations = viewModel.myDestinationsController.rows.collectWhenStarted()
            // The whole "my destinations" block, including its header and clear link, is left out
            // while the list has no rows.
            if (myDestinations.value.isNotEmpty()) {
                FullWidthRow(Mod.brick) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = model.myDestinationsLabel.orEmpty(),
                            style = LuxStyle.body2Medium
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The clear link text comes from the view model, while the section label
                        // comes from the model; a null label shows as empty text.
                        Text(
                            text = viewModel.myDestinationsClearText,
                            style = LuxStyle.body2Medium.copy(
                                color = Lux.colors.primaryContent,
                                textDecoration = TextDecoration.Underline
                            ),
                            modifier = Modifier.clickable(onClick = viewModel::onClearAllClicked)
                        )
                    }
                }
                // Minimum and maximum height are both imageMaximumHeight, so this argument gets a
                // fixed height rather than only an upper bound.
                MultiSelectionView(
                    viewModel.myDestinationsController,
                    Modifier
                        .sizeIn(
                            minHeight = resources.imageMaximumHeight,
                            maxHeight = resources.imageMaximumHeight,
                        ),
                    Mod.block
                )

                // Gap that separates this section from the trending section, which may follow it.
                VerticalSpacer(Spacing.double)
            }

            // only show trending destinations if the label exists and our list has items
            if (model.trendingDestinationsLabel != null && viewModel.trendingDestinationsController.rows.collectWhenStarted().value.isNotEmpty()) {
                FullWidthRow(Mod.brick) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = model.trendingDestinationsLabel,
                            style = LuxStyle.body2Medium
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The trending header shows a clear link only when "my destinations" is
                        // empty, so at most one clear link is on screen. Both links call
                        // onClearAllClicked. For example, with two saved destinations the link
                        // sits on the first header only.
                        if (myDestinations.value.isEmpty()) {
                            Text(
                                text = viewModel.trendingDestinationsClearText,
                                style = LuxStyle.body2Medium.copy(
                                    color = Lux.colors.primaryContent,
                                    textDecoration = TextDecoration.Underline
                                ),
                                modifier = Modifier.clickable(onClick = viewModel::onClearAllClicked)
                            )
                        }
                    }
                }
                // Uses the same fixed-height sizing as the "my destinations" grid above.
                MultiSelectionView(
                    viewModel.trendingDestinationsController,
                    Modifier
                        .sizeIn(
                            minHeight = resources.imageMaximumHeight,
                            maxHeight = resources.imageMaximumHeight,
                        ),
                    Mod.block
                )
            }
        }
    }
}

/**
 * Lists destinations, each with a thumbnail and a switch. The footer shows extra text that appears
 * and disappears with animation and becomes medium-weight while isMaximumSelected is true.
 */
@Composable
private fun AlertsView(model: AlertsUiModel) {
    val resolver: CloudinaryUrlResolver = get()
    val viewModel: AlertsViewModel =
        koinViewModel(key = model.hashCode().toString()) { parametersOf(model) }
    // Three view model flows drive this step: the rows, the footer text, and the flag that
    // switches the footer style.
    val destinations = viewModel.destinations.collectWhenStarted()
    val additionalText = viewModel.additionalInfo.collectWhenStarted()
    val isMaximumSelected = viewModel.isMaximumSelected.collectWhenStarted()

    Column(Modifier.fillMaxSize()) {
        LuxToolbar(null, onBack = model.onBack, onClose = viewModel::onClose)
        MarkdownText(
            text = model.title,
            modifier = Mod.bucket,
            style = LuxStyle.pageHeading
        )
        Text(
            text = model.description,
            style = LuxStyle.body2,
            modifier = Mod.block
        )
        // weight(1f) gives the scrolling list all the height that the header and footer leave,
        // which keeps Buttons at the bottom of the column.
        Column(
            modifier = Mod.block
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Each row collects its own destination's selected flow, so a switch reflects that
            // flow and not just the list state.
            destinations.value.items.forEach { destination ->
                FullWidthRow {
                    Row(
                        Mod.stick,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // When a destination has an image, it is loaded through the injected
                        // CloudinaryUrlResolver and cropped. Without one, a placeholder of the
                        // same size is drawn so the titles stay aligned.
                        if (destination.imageSpec != null) {
                            val painter =
                                createPainterForMedia(
                                    destination.imageSpec,
                                    imageUrlResolver = { id, transformation -> resolver.resolveImageUrl(id, transformation) },
                                    scale = ContentScale.Crop,
                                )
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(AlertDestinationImageSize.dp)
                                    .clip(RoundedCornerShape(2.dp)),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            LocationPlaceholder(
                                modifier = Modifier.size(AlertDestinationImageSize.dp)
                            )
                        }
                        // A null title renders as empty text.
                        Text(
                            text = destination.title ?: "",
                            style = LuxStyle.body,
                            modifier = Mod.brick
                        )
                    }
                    // A click only calls viewModel.switch; the shown state changes when the view
                    // model updates that destination's selected flow.
                    LuxSwitch(
                        state = destination.selected.collectWhenStarted().value,
                        onClicked = { viewModel.switch(destination) }
                    )
                }
            }
        }
        Buttons(
            saveButton = model.saveButton, onSkip = model.onSkip, additionalInfo = {
                AnimatedVisibility(additionalText.value != null) {
                    Text(
                        text = additionalText.value.orEmpty(),
                        style = if (isMaximumSelected.value) LuxStyle.body2Medium else LuxStyle.body2,
                        modifier = Mod.brick
                    )
                }
            }
        )
    }
}

/**
 * Uses a plain Column rather than ConstraintLayout; the weighted list pushes the footer to the
 * bottom. The view model is obtained with Koin's default key, not with the model hash used by the
 * holiday-types, destinations and alerts steps.
 */
@Composable
private fun HotelBrandsView(
    model: HotelBrandsUiModel,
    viewModel: HotelBrandsViewModel = koinViewModel { parametersOf(model) },
    resources: TravelPreferenceResources = get(),
) {
    Column(Modifier.fillMaxSize()) {
        LuxToolbar(null, onBack = model.onBack, onClose = viewModel::onClose)
        MarkdownText(
            text = model.title,
            modifier = Mod.bucket,
            style = LuxStyle.pageHeading
        )
        Text(
            text = model.description,
            style = LuxStyle.body2,
            modifier = Mod.block
        )
        MultiSelectionView(
            viewModel.controller,
            Modifier.sizeIn(maxHeight = resources.imageMaximumHeight),
            Mod.block
                .weight(1f)
                .verticalScroll(rememberScrollState())
        )
        Buttons(
            saveButton = model.saveButton,
            onSkip = model.onSkip
        )
    }
}

/**
 * Has two layouts. When details is present, OccupancyPage shows the occupancy editor and the
 * buttons, with the description, the type grid and the details title passed in as its header. When
 * details is absent, the description and the type grid are followed by the shared Buttons footer.
 */
@Composable
internal fun TravelOccupancyView(
    model: OccupanciesUiModel,
    viewModel: TravelOccupancyViewModel = koinViewModel { parametersOf(model) }
) {
    Column(Modifier.fillMaxSize()) {
        LuxToolbar(null, onBack = model.onBack, onClose = viewModel::onClose)
        MarkdownText(
            text = model.title,
            modifier = Mod.bucket,
            style = LuxStyle.pageHeading
        )
        // Copied into a local so the null check smart-casts details for the lambdas below.
        val details = model.details
        if (details != null) {
            // The skip action turns into a secondary UIButton only when onSkip is non-null;
            // otherwise no secondary button is passed.
            OccupancyPage(
                primaryButton = model.saveButton,
                secondaryButton = model.onSkip?.let { onSkip ->
                    UIButton<Unit>(
                        text = stringResource(id = R.string.travel_pref_button_skip),
                        onClick = { onSkip() }
                    )
                },
                occupancyDelegate = OccupancyDelegate(
                    occupancies = details.occupancies.orDefault(),
                    banner = model.banner
                ),
                parent = UIOccupancyParent(UIOccupancyParent.PageType.PREFERENCE),
                headerView = {
                    Text(
                        text = model.description,
                        style = LuxStyle.body2,
                        modifier = Mod.brick
                    )
                    TravelOccupancyTypes(model, viewModel)
                    Spacer(Mod.stick)
                    Text(text = details.title, style = LuxStyle.subHeading, modifier = Mod.block)
                })
        } else {
            Text(
                text = model.description,
                style = LuxStyle.body2,
                modifier = Mod.brick
            )
            TravelOccupancyTypes(model, viewModel)
            // Weighted spacer that pushes the footer to the bottom of the column.
            Spacer(Modifier.weight(1f))
            Buttons(
                saveButton = model.saveButton,
                onSkip = model.onSkip
            )
        }
    }
}

/**
 * Two-column grid of occupancy types. Each cell has a border and is clickable, and a click calls
 * viewModel.onSelect with that type.
 */
@Composable
private fun TravelOccupancyTypes(
    model: OccupanciesUiModel,
    viewModel: TravelOccupancyViewModel
) {
    Spacer(Mod.stick)
    FixedVerticalGrid(
        items = model.types,
        columns = 2,
        modifier = Mod.bezel.fillMaxWidth()
    ) { type ->
        Box(
            modifier = Mod.paver.then(
                Modifier
                    .border(1.dp, Lux.colors.secondaryDivider)
                    .clickable(onClick = { viewModel.onSelect(type) })
                    .weight(1f)
            )
        ) {
            // The marker reads model.selected and not view model state, so it moves only after a
            // model with a different selected value is passed in. Types are compared with ==.
            if (model.selected == type) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_radio_selected),
                    contentDescription = null,
                    modifier = Mod.bezel.align(Alignment.TopEnd)
                )
            }
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(vertical = Spacing.triple)
            ) {
                Icon(
                    painter = painterResource(id = type.icon()),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                Text(text = type.name, style = LuxStyle.body2Medium, modifier = Mod.hat)
            }
        }
    }
}

/**
 * A button made to look like an input field; it takes no typed text and only reports clicks.
 */
@Composable
private fun SearchInputField(
    onClick: () -> Unit
) {
    Button.InputFieldButton(
        icon = R.drawable.ic_location,
        text = stringResource(id = R.string.travel_pref_search).asAnnotated(),
        textColor = Lux.colors.secondaryContent,
        onClick = onClick
    )
}

/**
 * Grey box with a location icon in the middle, drawn where a destination has no image. iconSize
 * sets only the icon's size; modifier sets the box's size.
 */
@Composable
fun LocationPlaceholder(
    modifier: Modifier,
    iconSize: Dp = 14.dp
) {
    Box(
        modifier = modifier
            .background(Palette.black8)
            .clip(RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_location),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Palette.black64
        )
    }
}

@Preview
@Composable
private fun Preview() {
    PreviewTheme {
    }
}
