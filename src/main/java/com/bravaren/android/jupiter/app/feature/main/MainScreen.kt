/*
 * Builds the app's main screen: a modal bottom sheet that wraps a scaffold holding the navigation
 * host and bottom bar, with a notification overlay and a snackbar view above them. Screens open a
 * sheet through the bottomSheetProvider lambda passed down to LuxNavHost. That lambda stores a
 * BottomSheetContentHolder in shared state, BottomSheetContentLayout renders it, and the state is
 * cleared again once the sheet is back to hidden. BottomSheetViewModel is given a lambda that
 * hides the sheet, and on toolbar close or back press the holder's onClose runs before the sheet's
 * close. The overlay shows whenever the view model's notification LiveData holds a value.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.bravaren.android.jupiter.app.feature.splash.syncBottomSheet
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.app.feature.snackbar.SnackbarMessageView
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MainScreen(
    mainScreenViewModel: MainScreenViewModel,
    startDestination: NavigationDestination = NavigationDestination.MainScreen.Base,
    navController: NavHostController,
    bottomSheetViewModel: BottomSheetViewModel = get(),
    webUriBuilder: WebUriBuilder = get(),
    authenticationRepository: AuthenticationRepository = get(),
    luxNavController: LuxNavController = get(),
    offerTriggerHolder: OfferTriggerHolder = get(),
    moshi: Moshi = get(),
    snackbarProvider: SnackbarProvider = get()
) {
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    // skipHalfExpanded makes the sheet move straight between Hidden and Expanded. How tall the
    // open sheet is depends only on the holder's mode.
    val bottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = { bottomSheetConfirmStateChange(it) },
        skipHalfExpanded = true
    )
    // The one slot for the sheet's current content, shared by the provider, the sheet layout, the
    // colour and elevation choices, and the disposal effect below.
    val contentHolder = remember { mutableStateOf<BottomSheetContentHolder?>(null) }
    // Starts as true, so the toolbar shows until the LiveData gives a value.
    val showBottomSheetToolbar by bottomSheetViewModel.showCloseButton.observeAsState(true)

    // The holder is stored before the coroutine starts, so the sheet already composes the new
    // content when syncBottomSheet runs. The launch is needed because that call suspends.
    val bottomSheetProvider: (BottomSheetContentHolder) -> Unit = { content ->
        contentHolder.value = content
        coroutineScope.launch {
            showBottomSheet(contentHolder, bottomSheetState)
        }
    }
    // The effect exists only while the sheet is not Hidden. When the state returns to Hidden, the
    // branch leaves composition and onDispose clears the holder. The Unit key keeps the effect
    // from restarting while the sheet stays open.
    if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
        DisposableEffect(key1 = Unit) {
            onDispose {
                disposeBottomSheetContent(contentHolder)
            }

        }
    }
    // Keyed on the view model, so the hide lambda is registered once per view model instance and
    // not on every recomposition.
    LaunchedEffect(bottomSheetViewModel) {
        bottomSheetViewModel.setCloseLambda {
            bottomSheetCloseAction(coroutineScope, bottomSheetState)
        }
    }

    // Runs again only if a different NavHostController is passed.
    LaunchedEffect(navController) {
        luxNavController.init(navController, authenticationRepository.loginStatus, mainScreenViewModel)
    }
    val notification by mainScreenViewModel.notification.observeAsState()

    // A transparent holder gets a clear background and 0.dp elevation, so no surface colour or
    // shadow shows around its content. Once the holder is cleared, both return to the surface
    // colour and default elevation.
    val backgroundColor =
        if (contentHolder.value?.isTransparent == true) {
            Color.Transparent
        } else {
            MaterialTheme.colors.surface
        }
    val sheetElevation =
        if (contentHolder.value?.isTransparent == true) {
            0.dp
        } else {
            ModalBottomSheetDefaults.Elevation
        }

    Box(modifier = Modifier.fillMaxSize()) {
        ModalBottomSheetLayout(
            sheetContent = {
                BottomSheetContentLayout(
                    contentHolder = contentHolder.value,
                    close = { closeBottomSheet(bottomSheetViewModel) },
                    showToolbar = showBottomSheetToolbar
                )
            },
            sheetState = bottomSheetState,
            sheetElevation = sheetElevation,
            sheetBackgroundColor = backgroundColor
        ) {
            Scaffold(
                scaffoldState = scaffoldState,
                bottomBar = {
                    mainScreenBottomBar(
                        navController = navController,
                        mainScreenViewModel = mainScreenViewModel
                    )
                },
                content = {
                    mainScreenContent(
                        navController,
                        startDestination,
                        luxNavController,
                        moshi,
                        webUriBuilder,
                        offerTriggerHolder,
                        bottomSheetProvider,
                        it
                    )
                }
            )
            // Drawn after the Scaffold in the sheet's content, so it covers the screens and the
            // bottom bar but stays below an open sheet.
            notification?.let {
                ShowNotification(
                    it,
                    notificationCloseAction = { closeNotification(mainScreenViewModel) }
                )
            }
        }
        // Placed last in the outer Box, so snackbars draw above the sheet and the notification.
        SnackbarMessageView(snackbarProvider)
    }
}

@Composable
internal fun BottomSheetContentLayout(
    contentHolder: BottomSheetContentHolder?,
    close: () -> Unit,
    showToolbar: Boolean = true
) {
    // With propagateMinConstraints false, the incoming minimum size is not forced on the Column.
    // maxHeight is the height the sheet may use.
    BoxWithConstraints(
        propagateMinConstraints = false
    ) {
        // FULL takes all of maxHeight and PARTIAL takes half, so 800.dp gives 400.dp. AUTO and a
        // null holder add no height, and the Column wraps its content.
        val sizeModifier =
            when (contentHolder?.mode) {
                BottomSheetMode.FULL -> {
                    Modifier.height(maxHeight)
                }

                BottomSheetMode.PARTIAL -> {
                    Modifier.height(maxHeight / 2)
                }

                else -> Modifier
            }
        val modifier = Modifier
            .fillMaxWidth()
            .then(sizeModifier)
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With the toolbar off and no holder, the 1.dp spacer keeps the Column from having
            // zero height.
            if (showToolbar) {
                LuxToolbar(
                    null,
                    onClose = { bottomSheetToolbarClose(contentHolder, close) },
                    content = contentHolder?.title
                )
            } else if (contentHolder == null) {
                Spacer(modifier = Modifier.height(1.dp))
            }
            contentHolder?.header?.let {
                it.invoke()
                Spacer(modifier = Mod.stick)
            }
            // In AUTO mode the content sits in a plain Box, so the sheet takes the content's own
            // height. In the other modes weight(1f) fills whatever the fixed height leaves after
            // the header and bottom.
            if (contentHolder?.mode == BottomSheetMode.AUTO) {
                contentHolder.content?.let {
                    Box {
                        // BackHandler is active only while this content is composed. A back press
                        // then behaves exactly like the toolbar close.
                        BackHandler(onBack = {
                            bottomSheetBackActionAuto(contentHolder, close)
                        })
                        it()
                    }
                }
            } else {
                contentHolder?.content?.let {
                    Box(modifier = Modifier.weight(1f)) {
                        BackHandler(onBack = {
                            bottomSheetBackAction(contentHolder, close)
                        })
                        it()
                    }
                }
            }
            // The bottom slot always follows a Margins.standard gap.
            contentHolder?.bottom?.let {
                Spacer(modifier = Modifier.height(Margins.standard))
                it.invoke()
            }
        }
    }

}

@Composable
fun ShowNotification(
    notification: MainScreenNotification,
    notificationCloseAction: () -> Unit
) {
    // A full-screen scrim of black at 60% alpha. It is clickable with no indication and a no-op
    // handler, so taps on it are consumed and do not reach the screens below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0f, 0f, 0f, alpha = 0.6f))
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = { notificationBackgroundClick() }
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 20.dp padding on every side of a 62.dp row leaves 22.dp of height for the title
            // and the icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
                    .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The spacer and the close box both have weight 1f and the title has none, so the
                // title stays centred between two equal side areas.
                Spacer(modifier = Modifier.width(0.dp).weight(1f))
                Text(text = notification.title, textAlign = TextAlign.Center)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = notificationCloseAction),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Icon(painter = painterResource(id = R.drawable.ic_cross), contentDescription = null)
                }

            }
            // defaultMinSize comes before padding, so the 70.dp minimum covers the padded box.
            // That leaves at least 30.dp for the text after 20.dp above and below.
            Text(
                text = notification.message,
                modifier = Modifier
                    .defaultMinSize(minHeight = 70.dp)
                    .padding(20.dp)
            )
        }
    }
}

@Preview
@Composable
fun ShowNotificationPreview() {
    PreviewTheme {
        // Renders the preview content inside PreviewTheme.
        mainScreenPreviewContent()
    }
}

/** Every sheet state change is allowed. */
@OptIn(ExperimentalMaterialApi::class)
private fun bottomSheetConfirmStateChange(value: ModalBottomSheetValue): Boolean = true

@OptIn(ExperimentalMaterialApi::class)
private suspend fun showBottomSheet(
    contentHolder: MutableState<BottomSheetContentHolder?>,
    bottomSheetState: ModalBottomSheetState,
) = syncBottomSheet(contentHolder, bottomSheetState)

/**
 * After this, the next sheet starts empty, and the background and elevation go back to the
 * non-transparent values.
 */
private fun disposeBottomSheetContent(contentHolder: MutableState<BottomSheetContentHolder?>) {
    contentHolder.value = null
}

@OptIn(ExperimentalMaterialApi::class)
private fun bottomSheetCloseAction(coroutineScope: CoroutineScope, bottomSheetState: ModalBottomSheetState) {
    // hide() suspends while it animates, so it runs in the scope remembered by MainScreen. That
    // scope ends when MainScreen leaves composition.
    coroutineScope.launch { bottomSheetState.hide() }
}

/**
 * Used by the sheet layout as the close action, so closing goes through the view model and not
 * straight to the sheet state.
 */
private fun closeBottomSheet(bottomSheetViewModel: BottomSheetViewModel) = bottomSheetViewModel.close()

/**
 * Dismissing is left to the view model. The overlay disappears once notification holds null again.
 */
private fun closeNotification(mainScreenViewModel: MainScreenViewModel) = mainScreenViewModel.closeNotification()

/** The holder's own close callback runs first, then the sheet closes. */
private fun bottomSheetToolbarClose(contentHolder: BottomSheetContentHolder?, close: () -> Unit) {
    // If the holder or its onClose is null, the sheet just closes.
    contentHolder?.onClose?.invoke()
    close()
}

/**
 * Back in AUTO mode runs the same close sequence as the toolbar button.
 */
private fun bottomSheetBackActionAuto(contentHolder: BottomSheetContentHolder?, close: () -> Unit) =
    bottomSheetToolbarClose(contentHolder, close)

/**
 * Back in FULL and PARTIAL mode also runs the toolbar close sequence.
 */
private fun bottomSheetBackAction(contentHolder: BottomSheetContentHolder?, close: () -> Unit) =
    bottomSheetToolbarClose(contentHolder, close)

/** Taps on the scrim are swallowed. */
private fun notificationBackgroundClick() {}

/** The bar shows only on main-screen and web-link routes. */
@Composable
private fun mainScreenBottomBar(navController: NavHostController, mainScreenViewModel: MainScreenViewModel) {
    // Observing the back stack as state recomposes the bar on every navigation. With no entry yet,
    // the check gets a null route.
    val currentEntry by navController.currentBackStackEntryAsState()
    if (shouldShowBottomBar(currentEntry?.destination?.route)) {
        LuxBottomNavigation(mainActivityViewModel = mainScreenViewModel)
    }
}

/**
 * bottomSheetProvider is handed to the nav host, which is how screens fill and open the sheet
 * owned by MainScreen.
 */
@Composable
private fun mainScreenContent(
    navController: NavHostController,
    startDestination: NavigationDestination,
    luxNavController: LuxNavController,
    moshi: Moshi,
    webUriBuilder: WebUriBuilder,
    offerTriggerHolder: OfferTriggerHolder,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    padding: PaddingValues,
) = Box(Modifier.padding(padding)) {
    // the Scaffold's padding keeps the screens' last rows above the bottom bar
    LuxNavHost(
        navController = navController,
        startDestination = startDestination.route,
        luxNavController = luxNavController,
        moshi = moshi,
        webUriBuilder = webUriBuilder,
        offerTriggerHolder = offerTriggerHolder,
        bottomSheetProvider = bottomSheetProvider,
    )
}

/**
 * Supplies the body that ShowNotificationPreview shows in the preview.
 */
@Composable
private fun mainScreenPreviewContent() = ComposableSingletonsMainScreenKt.lambda1()
