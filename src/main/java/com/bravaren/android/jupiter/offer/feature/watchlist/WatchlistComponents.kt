/*
 * Builds the Compose UI for watchlist destination alerts: a confirm dialog with a small animation
 * and two buttons, and a setup screen where destinations are searched, ticked and saved. The setup
 * screen reads its state from flows on WatchlistSetupViewModel and sends every user action back to
 * it: search text, checkbox changes, save, back, permission results and screen resume. The view
 * model then emits new state, which recomposes the screen. The notification permission state is
 * created here and handed to the view model on save. The rationale and the notification prompt
 * come from two separate flows; the prompt is handed to the host through bottomSheetProvider
 * rather than drawn inline.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.Manifest
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.NotificationConfirmDialog
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ClearableTextInputField
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.notification.NotificationPermissionSettingsRationale
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.ObserveOnResume
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Square size of the animation at the top of WatchlistDestinationDialog.
 */
private val ICON_SIZE = 40.dp

/**
 * Holds no state besides the animation; both buttons call straight into the callbacks carried by
 * confirmDialogUiModel.
 */
@Composable
internal fun WatchlistDestinationDialog(confirmDialogUiModel: ConfirmDialogUiModel) {
    // The composition loads asynchronously and is null until ready, so LottieAnimation draws
    // nothing during the first frames instead of blocking the dialog.
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.bellring_outline)
    )
    Surface {
        Column(modifier = Mod.bucket, verticalArrangement = Arrangement.spacedBy(Spacing.double), horizontalAlignment = Alignment.Start) {
            // Only the animation is centred; the column aligns its other children to the start.
            LottieAnimation(
                composition,
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(ICON_SIZE)
            )
            Text(text = confirmDialogUiModel.title, style = LuxStyle.pageHeading)
            Text(text = confirmDialogUiModel.message, style = LuxStyle.body)
            FullWidthRow {
                WatchlistDialogButtons(confirmDialogUiModel = confirmDialogUiModel)
            }
        }
    }
}

/**
 * The view model is built by Koin with params through parametersOf and survives recomposition, so
 * a caller can pass its own model instead. bottomSheetProvider is only called from the effect at
 * the end, never during composition.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun WatchlistDestinationDialogSetup(
    params: NavigationDestination.DestinationAlertSetup.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: WatchlistSetupViewModel = koinViewModel { parametersOf(params) }
) {
    // Each flow becomes a State read through .value; a null uiModel leaves both the body and the
    // save button empty.
    val uiModel = model.uiModel.collectWhenStarted()
    val notificationDialogModel = model.notificationDialogUiModel.collectWhenStarted()
    val notificationSettingsRationaleModel = model.notificationSettingsRationaleUiModel.collectWhenStarted()
    // Runs on every resume of the screen, for example after the user comes back from system
    // settings, so the view model can react to changes made there.
    ObserveOnResume {
        model.onBackFromSettings()
    }

    // The permission result is forwarded as a Boolean to onPermissionResult. The state itself goes
    // to the view model on save, so the decision to request or skip the prompt stays there.
    val notificationPermissionState =
        rememberPermissionState(permission = Manifest.permission.POST_NOTIFICATIONS, onPermissionResult = {
            model.onPermissionResult(it)
        })

    Scaffold(
        bottomBar = {
            Column(
                modifier = Mod.frame,
                verticalArrangement = Arrangement.spacedBy(Spacing.normal + Spacing.half)
            ) {
                Divider()
                // A null uiModel passes two nulls, and SelectedCounter then renders nothing.
                SelectedCounter(uiModel.value?.selectedCount, uiModel.value?.maxCount)
                // The button appears only when the model supplies saveButton, and its enabled flag
                // comes entirely from the model.
                uiModel.value?.saveButton?.let {
                    Button.Primary(
                        size = Button.Size.Large,
                        text = it.text,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = it.enabled
                    ) {
                        onSaveClicked(model, notificationPermissionState)
                    }
                }
            }
        },
        topBar = {
            LuxToolbar(onBack = { toolbarBack(model) })
        }
    ) { paddingValues ->
        uiModel.value?.let {
            Column(
                modifier = Mod.frame.padding(paddingValues),
                verticalArrangement = Arrangement.spacedBy(Spacing.normal)
            ) {
                AnimatedVisibility(visible = it.searchText.text.isBlank()) {
                }
                // The field is controlled: typing calls onSearchChanged, and the text shown is
                // only what the view model emits back in searchText.
                ClearableTextInputField(
                    value = it.searchText,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        autoCorrect = true,
                        keyboardType = KeyboardType.Text
                    ),
                    onValueChange = model::onSearchChanged,
                    label = stringResource(id = com.bravaren.feature.travelpreference.R.string.travel_pref_search)
                ) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                }
                // Rows are built with forEach inside a scrolling column, so every row in the list
                // is composed at once rather than lazily.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top
                ) {
                    // Blank means empty or whitespace only. For example, "  " still shows the
                    // saved destinations, while "Ro" switches to results or an error.
                    if (it.searchText.text.isBlank()) {
                        Text(
                            text = stringResource(id = R.string.watch_list_alert_your_destination),
                            modifier = Mod.stick,
                            style = LuxStyle.bodyMedium
                        )
                        it.selectedDestinations.forEach { selectedDestination ->
                            FullWidthRow {
                                SelectedDestinationRow(selectedDestination, model)
                            }
                        }
                    } else {
                        // A loading error takes precedence, so no results are listed while it is
                        // set.
                        if (it.loadingError != null) {
                            Text(
                                text = it.loadingError,
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = LuxStyle.bodyLite
                            )
                        } else {
                            it.searchDestinations.forEach { searchDestination ->
                                FullWidthRow {
                                    SearchDestinationRow(searchDestination, model)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    val rationalModel = notificationSettingsRationaleModel.value
    // The rationale stays on screen for as long as the view model emits a non-null model; each
    // button only calls back into that model.
    if (rationalModel != null) {
        val positiveButton = rationalModel.positiveButton
        val negativeButton = rationalModel.negativeButton
        NotificationPermissionSettingsRationale(
            positive = { positiveButton.onClick() },
            negative = { negativeButton.onClick() })
    }
    // Shows the notification prompt in a bottom sheet whenever the dialog model changes
    LaunchedEffect(key1 = notificationDialogModel.value) {
        // This local model shadows the view model parameter inside the effect. A null value calls
        // nothing, so it neither opens nor closes any sheet.
        val model =
            notificationDialogModel.value
        if (model != null) {
            // Closing the sheet calls the negative button, so dismissing the sheet is handled the
            // same as declining.
            bottomSheetProvider(BottomSheetContentHolder(
                onClose = { model.negativeButton.onClick(Unit) },
                content = {
                    NotificationDialogContent(model)
                }
            ))
        }
    }
}

/**
 * Dismiss and confirm buttons of a watchlist dialog, side by side.
 */
@Composable
private fun WatchlistDialogButtons(confirmDialogUiModel: ConfirmDialogUiModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
    ) {
        // Both buttons take weight 1f, so they split the row width equally.
        OutlinedButton(
            modifier = Modifier.weight(1f),
            onClick = { confirmDialogUiModel.negativeButton.onClick(Unit) },
        ) {
            Text(text = confirmDialogUiModel.negativeButton.text)
        }
        androidx.compose.material.Button(
            modifier = Modifier.weight(1f),
            onClick = { confirmDialogUiModel.positiveButton.onClick(Unit) },
        ) {
            Text(text = confirmDialogUiModel.positiveButton.text)
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
private fun onSaveClicked(model: WatchlistSetupViewModel, permissionState: PermissionState) {
    model.createAlertClicked(permissionState)
}

private fun toolbarBack(model: WatchlistSetupViewModel) {
    model.onCloseClicked()
}

/**
 * A destination already on the user's list: ticking or unticking it toggles its alert.
 */
@Composable
private fun SelectedDestinationRow(destination: WatchListDestinationUiModel, model: WatchlistSetupViewModel) {
    // it is the new checked value from the checkbox, passed on together with the row's
    // destination.
    DestinationRow(destination) { model.onCheckDestination(destination, it) }
}

/**
 * A destination from the search results: ticking it adds it to the list.
 */
@Composable
private fun SearchDestinationRow(destination: WatchListDestinationUiModel, model: WatchlistSetupViewModel) {
    // Makes the same onCheckDestination call as SelectedDestinationRow; any difference between
    // adding and toggling is left to the view model.
    DestinationRow(destination) { model.onCheckDestination(destination, it) }
}

@Composable
private fun DestinationRow(destination: WatchListDestinationUiModel, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted text column takes the free width, which keeps the checkbox pinned to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = destination.title, style = LuxStyle.body)
            Text(text = destination.subTitle, style = LuxStyle.captionLite)
        }
        Checkbox(checked = destination.selected, onCheckedChange = onCheckedChange)
    }
}

/**
 * Body of the notification prompt sheet.
 */
@Composable
private fun NotificationDialogContent(model: ConfirmDialogUiModel) {
    NotificationConfirmDialog(uiModel = model)
}

@Composable
private fun SelectedCounter(selectedCount: Int?, maxCount: Int?) {
    if (selectedCount != null && maxCount != null) {
        if (selectedCount < maxCount) {
            Text(
                text = stringResource(
                    id = R.string.watch_list_alert_selected_format,
                    selectedCount,
                    maxCount
                ),
                style = LuxStyle.captionLite
            )
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_check_circle),
                    contentDescription = null,
                    tint = Lux.colors.extraContent
                )
                Text(
                    text = stringResource(
                        id = R.string.watch_list_alert_selected_format,
                        selectedCount,
                        maxCount
                    ),
                    color = Lux.colors.extraContent,
                    style = LuxStyle.captionLite
                )
            }
        }
    }
}

@Preview
@Composable
internal fun WatchlistDestinationDialogAddPreview() {
    // Renders the full setup screen with a fixed Param and a no-op bottom sheet provider, so the
    // view model still comes from the default koinViewModel argument.
    WatchlistDestinationDialogSetup(
        NavigationDestination.DestinationAlertSetup.Param(
            "",
            0,
            ""
        ), {}
    )
}

@Preview
@Composable
internal fun WatchlistDestinationDialogPreview() {
    PreviewTheme {
    }
}
