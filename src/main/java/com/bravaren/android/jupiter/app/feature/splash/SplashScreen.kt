/*
 * Builds the splash flow's Compose UI. SplashRootScreen hosts a navigation graph that starts at
 * the splash route, wraps it in a modal bottom sheet and layers a snackbar view on top.
 * SplashScreen turns the view model's status into a fading logo, an error dialog with retry, or a
 * one-time hand-off to the next step. Screens inside the graph open the sheet through a provider
 * lambda, and the sheet's content is disposed once the sheet is hidden again. Separately, the view
 * model's dialog flow shows an update dialog over whatever state is on screen.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.app.feature.launch.NextSplashScreenStep
import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.android.jupiter.app.feature.main.BottomSheetContentLayout
import com.bravaren.android.jupiter.app.feature.snackbar.SnackbarMessageView
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

@Composable
fun SplashRootScreen(
    appState: AppState,
    snackbarProvider: SnackbarProvider = get(),
    bottomSheetViewModel: BottomSheetViewModel = get(),
) {
    val coroutineScope = rememberCoroutineScope()
    // With skipHalfExpanded set, showing the sheet goes straight to fully expanded and never stops
    // at half height.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    // Holds the sheet's current content and stays null until a screen asks for a sheet; remember
    // keeps it across recompositions.
    val bottomSheetContent: MutableState<BottomSheetContentHolder?> = remember { mutableStateOf(null) }
    // The content is stored before the show coroutine starts, so the sheet already composes with
    // the new content as it animates in.
    val bottomSheetProvider: (BottomSheetContentHolder) -> Unit = {
        bottomSheetContent.value = it
        coroutineScope.launch {
            splashBottomSheetShow(
                bottomSheetContent,
                bottomSheetState
            )
        }
    }
    // The effect is in composition only while the sheet is not hidden. When the sheet returns to
    // Hidden, this branch leaves composition and onDispose runs, so cleanup follows every close.
    // It also runs if the whole screen leaves composition while the sheet is open.
    if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
        DisposableEffect(Unit) {
            onDispose { disposeBottomSheetContent(bottomSheetContent) }
        }
    }
    // As MainScreen does: the sheet's close, back and bottomSheetViewModel.close() hide this sheet.
    LaunchedEffect(bottomSheetViewModel) {
        // Keyed on the view model, so the close lambda is registered again only for a different
        // instance; hide() suspends, so it is launched on the composition's scope.
        bottomSheetViewModel.setCloseLambda { coroutineScope.launch { bottomSheetState.hide() } }
    }

    val controller = rememberNavController()
    ModalBottomSheetLayout(
        sheetContent = {
            BottomSheetContentLayout(bottomSheetContent.value, { bottomSheetViewModel.close() }, false)
        },
        sheetState = bottomSheetState
    ) {
        // Box draws later children above earlier ones, so the snackbar view sits over every
        // destination of the graph.
        Box(modifier = Modifier.fillMaxSize()) {
            NavHost(controller, startDestination = NavigationDestination.Splash.route) {
                splashRootNavGraph(controller, appState, bottomSheetProvider)
            }
            SnackbarMessageView(snackbarProvider)
        }
    }
}

@Composable
fun SplashScreen(
    splashScreenViewModel: SplashScreenViewModel = getViewModel(),
    continueToMainAction: () -> Unit,
    continueToAuthenticationAction: () -> Unit,
    continueToWelcomeSlides: () -> Unit,
    continueToTravelPreference: () -> Unit,
    backAction: () -> Unit
) {
    val uiState by splashScreenViewModel.uiState.collectWhenStarted()
    when (uiState.status) {
        ResourceStatus.SUCCESS -> {
            // Keying on nextStep makes the navigation callback fire once for each distinct step
            // value, not on every recomposition. Steps not listed fall to else and do nothing, and
            // the SUCCESS branch draws no content of its own.
            LaunchedEffect(splashScreenViewModel.nextStep) {
                when (splashScreenViewModel.nextStep) {
                    NextSplashScreenStep.Onboarding -> {
                        continueToWelcomeSlides()
                    }
                    NextSplashScreenStep.Authentication -> {
                        continueToAuthenticationAction()
                    }
                    NextSplashScreenStep.TravelPreferences -> {
                        continueToTravelPreference()
                    }
                    NextSplashScreenStep.MainApp -> {
                        continueToMainAction()
                    }
                    else -> {}
                }
            }
        }
        ResourceStatus.ERROR -> {
            Content()
            // The dialog is drawn over the logo. Back press dismisses it and calls backAction,
            // tapping outside does nothing, and Retry goes through retrySplashScreen.
            AlertDialog(
                onDismissRequest = backAction,
                confirmButton = {
                    Button(onClick = { retrySplashScreen(splashScreenViewModel) }) {
                        splashRetryLabel()
                    }
                },
                title = {
                    splashErrorTitle()
                },
                text = {
                    splashErrorText()
                },
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
            )
        }
        ResourceStatus.LOADING -> {
            Content()
        }
        else -> {}
    }

    // The dialog is read through a delegate, which cannot be smart-cast, hence the !! after the
    // null check.
    val dialog by splashScreenViewModel.dialogFlow.collectWhenStarted()
    if (dialog != null) {
        UpdateDialogView(dialog!!)
    }
}

@Composable
private fun Content() {
    // Starts false and flips to true only after the first composition. AnimatedVisibility
    // therefore sees a false-to-true change and plays the 1000 ms fade-in; starting at true would
    // show the logo with no animation.
    var visible by remember {
        mutableStateOf(false)
    }
    LaunchedEffect(key1 = true) {
        visible = true
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(1000))
        ) {
            splashLoadingContent()
        }
        // The spacer is part of the centered column, so the logo sits 9 dp (half of 18) above the
        // vertical center.
        Spacer(modifier = Modifier.height(18.dp))
    }
}

@Composable
private fun UpdateDialogView(model: UIUpdateDialog) {
    // Whether the dialog is shown depends only on dialogFlow being non-null; a dismiss request
    // from back or an outside tap goes only to updateDialogDismissed.
    Dialog(onDismissRequest = { updateDialogDismissed() }) {
        Surface {
            updateDialogContent(model)
        }
    }
}

/**
 * Delegates to syncBottomSheet with the same content holder and sheet state that the provider
 * lambda captured.
 */
@OptIn(ExperimentalMaterialApi::class)
private suspend fun splashBottomSheetShow(
    bottomSheetContent: MutableState<BottomSheetContentHolder?>,
    bottomSheetState: ModalBottomSheetState,
) = syncBottomSheet(bottomSheetContent, bottomSheetState)

/**
 * Called from the onDispose above, so it runs each time the sheet leaves a non-hidden state.
 */
private fun disposeBottomSheetContent(bottomSheetContent: MutableState<BottomSheetContentHolder?>) =
    SplashRootScreenDisposable(bottomSheetContent).dispose()

/**
 * Builds a SplashRootScreenNavGraph and invokes it with this NavGraphBuilder, so its destinations
 * are registered inside the NavHost block.
 */
private fun NavGraphBuilder.splashRootNavGraph(
    controller: NavHostController,
    appState: AppState,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) = SplashRootScreenNavGraph(controller, appState, bottomSheetProvider)(this)

/**
 * Builds a SplashScreenRefresh for this view model and invokes it at once on every Retry tap.
 */
private fun retrySplashScreen(splashScreenViewModel: SplashScreenViewModel) =
    SplashScreenRefresh(splashScreenViewModel)()

@Composable
private fun splashRetryLabel() = Text(text = stringResource(R.string.retry))

@Composable
private fun splashErrorTitle() = Text(text = stringResource(R.string.error))

@Composable
private fun splashErrorText() = Text(text = stringResource(R.string.generic_error))

@Composable
private fun splashLoadingContent() = Image(
    painter = painterResource(R.drawable.ic_le_logo),
    contentDescription = null,
)

private fun updateDialogDismissed() = UpdateDialogNoOp()

@Composable
private fun updateDialogContent(model: UIUpdateDialog) {
    // The message and the spacer below it use the same Spacing.normal as the padding, and the
    // full-width row below them is filled by UpdateDialogRowContent built from the same model.
    Column(modifier = Modifier.padding(Spacing.normal)) {
        Text(text = model.message)
        Spacer(modifier = Modifier.height(Spacing.normal))
        Row(modifier = Modifier.fillMaxWidth()) {
            with(UpdateDialogRowContent(model)) { invoke() }
        }
    }
}
