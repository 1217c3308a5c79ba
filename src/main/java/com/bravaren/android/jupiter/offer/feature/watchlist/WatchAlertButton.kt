/*
 * Draws a watch-alert bell button and the dialogs around it, all driven by state flows of
 * WatchAlertViewModel. The public composable collects each flow and shows the bell only while the
 * button state is non-null. A click passes the notification permission state back to the model,
 * and the permission result and each resume are sent back through callbacks on the button state.
 * Two dialogs are handed to bottomSheetProvider when their state changes, while the confirm dialog
 * and the settings rationale are drawn in place. The button's root position and size are recorded
 * on every layout and then used to place the tutorial popup below it.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.Manifest
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.NotificationConfirmDialog
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.navigation.FadeTransition
import com.bravaren.core.ui.notification.NotificationPermissionSettingsRationale
import com.bravaren.core.ui.utils.ObserveOnResume
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.delay

/**
 * How long the tutorial hint stays up before it hides itself, in milliseconds: 3000 is three
 * seconds.
 */
private const val WATCH_LIST_TUTORIAL_TIMER = 3000L

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun WatchAlertButton(
    viewModel: WatchAlertViewModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    val watchButtonFlow = viewModel.watchButtonFlow.collectWhenStarted()
    val confirmDialogState = viewModel.confirmDialogFlow.collectWhenStarted()
    val setupAlertDialogState = viewModel.setupAlertDialogFlow.collectWhenStarted()
    val notificationDialog = viewModel.notificationDialogUiModel.collectWhenStarted()
    val notificationSettingsRationale = viewModel.notificationSettingsRationaleUiModel.collectWhenStarted()
    // The grant result goes to whatever button state is current when the system answers; if that
    // state is null by then, the result is not passed on.
    val notificationsPermissionState =
        rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS) {
            watchButtonFlow.value?.onPermissionResult?.invoke(it)
        }
    // These start at the origin and zero size, and they hold real values only after the first
    // layout pass of the Box below.
    val buttonCoordinates = remember { mutableStateOf(Offset(0f, 0f)) }
    val buttonSize = remember { mutableStateOf(IntSize.Zero) }

    // On every resume, including the return from the system settings screen, the current button
    // state gets its onBackFromSettings callback, if it has one.
    ObserveOnResume {
        watchButtonFlow.value?.onBackFromSettings?.invoke()
    }

    AnimatedVisibility(
        visible = watchButtonFlow.value != null,
        enter = FadeTransition.enter,
        exit = FadeTransition.exit,
    ) {
        Box(
            modifier = Modifier
                .onGloballyPositioned {
                    // This is the position relative to the root, not the parent, because
                    // TutorialTextHint places its popup in window coordinates.
                    buttonCoordinates.value = it.positionInRoot()
                    buttonSize.value = it.size
                },
            contentAlignment = Alignment.TopStart,
        ) {
            watchButtonFlow.value?.let {
                // This calls the private overload below, which is chosen by its parameter list.
                WatchAlertButton(
                    isFilled = it.isFilled,
                    playAnimation = it.playAnimation,
                    onClick = {
                        it.onClicked.invoke(notificationsPermissionState)
                    },
                    onAnimationEnd = it.onAnimationEnd,
                )
            }
        }
    }
    // Keyed on the dialog value, so a bottom sheet is pushed once for each new non-null value and
    // a null value pushes nothing; closing the sheet counts as a tap on the negative button.
    LaunchedEffect(notificationDialog.value) {
        notificationDialog.value?.let { dialog ->
            bottomSheetProvider(
                BottomSheetContentHolder(
                    onClose = { dialog.negativeButton.onClick(Unit) },
                    content = {
                        NotificationConfirmDialog(
                            uiModel = dialog,
                        )
                    },
                ),
            )
        }
    }

    // The rationale is drawn for as long as this state is non-null and goes away when the model
    // clears it.
    notificationSettingsRationale.value?.let {
        NotificationPermissionSettingsRationale(
            positive = { it.positiveButton.onClick(Unit) },
            negative = { it.negativeButton.onClick(Unit) },
        )
    }

    watchButtonFlow.value?.tutorialText?.let {
        // Saveable, so a hint that was already hidden stays hidden when the screen is recreated;
        // the state resets if tutorialText becomes null and later returns.
        val showTutorialTextHint = rememberSaveable { mutableStateOf(true) }
        // Keyed on Unit, so the timer starts once when the hint block enters composition and is
        // not restarted when the text changes.
        LaunchedEffect(Unit) {
            delay(WATCH_LIST_TUTORIAL_TIMER)
            showTutorialTextHint.value = false
        }
        AnimatedVisibility(
            visible = showTutorialTextHint.value,
            enter = FadeTransition.enter,
            exit = FadeTransition.exit,
        ) {
            TutorialTextHint(
                tutorialText = it,
                parentCoordinates = buttonCoordinates.value,
                parentSize = buttonSize.value,
                onDismiss = { showTutorialTextHint.value = false },
            )
        }
    }
    // Dismissing the dialog from outside is treated the same as pressing the negative button.
    confirmDialogState.value?.let {
        ShowAlertDialog(
            onDismissRequest = { it.negativeButton.onClick(Unit) },
            title = it.title,
            text = it.message,
            positive = it.positiveButton,
            negative = it.negativeButton,
        )
    }
    // Same pattern as the notification sheet, but closing the sheet calls dismissAction only when
    // the state supplies one.
    LaunchedEffect(setupAlertDialogState.value) {
        setupAlertDialogState.value?.let { state ->
            bottomSheetProvider(
                BottomSheetContentHolder(
                    onClose = {
                        state.dismissAction?.invoke()
                    },
                    content = {
                        WatchlistDestinationDialog(state)
                    },
                ),
            )
        }
    }
}

@Composable
private fun WatchAlertButton(isFilled: Boolean, playAnimation: Boolean, onClick: () -> Unit, onAnimationEnd: () -> Unit) {
    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.bellring_filled),
    )
    // While playing, a filled bell runs the animation forward and an unfilled one runs it
    // backward; for example, a raw value of 0.25 with isFilled false gives 0.75. When not playing,
    // the frame is fixed at the end state, 1 or 0.
    val progress = when {
        playAnimation -> {
            // Called only inside this branch, so the animation state leaves composition whenever
            // playAnimation is false and starts over the next time it is true.
            val animation = animateLottieCompositionAsState(
                composition.value,
                isPlaying = true,
                restartOnPlay = true,
            )
            if (isFilled) animation.value else 1f - animation.value
        }

        else -> if (isFilled) 1f else 0f
    }
    IconButton(
        onClick = onClick,
    ) {
        // The progress lambda runs on each read; once playback reaches the end state for the
        // current fill, it calls onAnimationEnd, and it can do so on several reads until the model
        // clears playAnimation.
        LottieAnimation(
            composition = composition.value,
            progress = {
                if (playAnimation && (progress == 1f && isFilled || progress == 0f && !isFilled)) onAnimationEnd.invoke()
                progress
            },
        )
    }
}

/**
 * Tutorial bubble under the watch button. The button's root position and size place it: its right
 * edge lines up with the button's right edge, just below the button. Tapping it dismisses it.
 */
@Composable
private fun TutorialTextHint(
    tutorialText: String,
    parentCoordinates: Offset,
    parentSize: IntSize,
    onDismiss: () -> Unit,
) {
    // Rebuilt whenever the button moves or resizes, so the popup follows the latest recorded
    // bounds rather than anchorBounds.
    val positionProvider = remember(parentCoordinates, parentSize) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize,
            ): IntOffset {
                // The popup is right-aligned to the button and kept inside the window width; for
                // example, a button at x 900 with width 100 and a 300-wide popup in a 1080 window
                // gives 700. If the popup is wider than the window, the upper bound drops to 0 and
                // x becomes 0.
                val x = (parentCoordinates.x.toInt() + parentSize.width - popupContentSize.width)
                    .coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
                // The popup sits directly under the button, with no vertical clamp.
                val y = parentCoordinates.y.toInt() + parentSize.height
                return IntOffset(x, y)
            }
        }
    }
    // A tap outside the popup or a back press also hides the hint, through onDismissRequest.
    Popup(popupPositionProvider = positionProvider, onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.clickable { onDismiss() },
            shape = RoundedCornerShape(4.dp),
            color = Color.Black,
            contentColor = Color.White,
        ) {
            Text(
                text = tutorialText,
                modifier = Modifier.padding(Spacing.normal),
                style = LuxStyle.captionLite,
            )
        }
    }
}
