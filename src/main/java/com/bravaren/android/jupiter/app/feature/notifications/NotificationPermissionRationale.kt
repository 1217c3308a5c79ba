/*
 * Shows a screen asking the user to allow notifications. The top half holds an animated image with
 * a close cross, and the bottom half holds a title, a description and two buttons. Every exit goes
 * through one of two local helpers: one is for a granted permission and one is for declining. Each
 * helper records the choice through the view model and then navigates back. A remembered flag, set
 * through the Allow flow, controls whether a settings rationale dialog is shown over the screen.
 */
package com.bravaren.android.jupiter.app.feature.notifications

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.notification.NotificationPermissionSettingsRationale
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.ObserveOnResume
import com.google.accompanist.permissions.rememberPermissionState
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun NotificationPermissionRationale(
    viewModel: NotificationPermissionRationaleViewModel = koinViewModel(),
    notificationController: NotificationController = get(),
    luxNavController: LuxNavController = get(),
    localUserDataStorage: LocalUserDataStorage = get(),
) {
    // Disables notifications and leaves the screen. The close cross, the Later button and a denied
    // permission result all call this.
    fun later() {
        viewModel.disableNotifications()
        luxNavController.navigateBack()
    }

    // Enables notifications and leaves the screen. A granted permission result and a positive
    // check on resume both call this.
    fun permissionGranted() {
        viewModel.enableNotifications()
        luxNavController.navigateBack()
    }

    // LaunchedEffect with Unit as its key runs once when the screen enters composition and does
    // not run again on recomposition. As a result, the storage call records one showing of the
    // screen each time it is entered.
    LaunchedEffect(Unit) {
        localUserDataStorage.didShowNotificationPermissionRationaleScreen()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The remembered flag survives recomposition. The callback passed to userClickedAllow sets
        // it to true, and the dialog's second lambda resets it to false.
        val settingsRationaleDialog = remember { mutableStateOf(false) }

        // The system dialog's result arrives in this callback. Both outcomes close the screen, so
        // the user never returns to it after answering.
        val notificationsPermissionState = rememberPermissionState(
            permission = Manifest.permission.POST_NOTIFICATIONS
        ) { isGranted ->

            Timber.d("User granted notification permission: $isGranted")
            if (isGranted) {
                permissionGranted()
            } else {
                later()
            }
        }

        // The permission may have been granted from the system settings in the meantime.
        ObserveOnResume {
            // A positive check here closes the screen by the same path as a granted request
            // result.
            if (notificationController.isPermissionGiven()) {
                permissionGranted()
            }
        }

        // Back presses are swallowed; the screen is left through its own buttons.
        BackHandler {}

        // fillMaxHeight(0.5f) gives this surface half of the outer Column's height. The
        // text-and-buttons column below fills whatever space remains.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopEnd,
            ) {
                // Inside the Box aligned to TopEnd, the image fills the whole area. The
                // close-cross Box comes after it, so it is drawn over the image in the top-end
                // corner.
                val painter = createAnimatedPainter(R.raw.slide1, ContentScale.Crop)
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Padding is applied before the background, so the rounded white shape is inset
                // from the corner. The cross's own padding makes that white area larger than the
                // icon.
                Box(
                    modifier = Modifier
                        .padding(horizontal = Spacing.double, vertical = Spacing.normal)
                        .background(Palette.white100, RoundedCornerShape(Spacing.normal))
                ) {
                    CloseCrossNoPadding(
                        {
                            // The close action first records the decline and navigates back, and
                            // then sends its analytics event.
                            later()
                            viewModel.sendCloseAnalyticsEvent()
                        },
                        Modifier.padding(Spacing.normal),
                    )
                }
            }
        }

        // SpaceBetween pins the text group to the top of the remaining space and the buttons to
        // the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column {
                VerticalSpacer(20.dp)
                MarkdownText(
                    text = stringResource(R.string.permission_rationale_title),
                    style = LuxStyle.bigHeading,
                )
                VerticalSpacer(Spacing.double)
                Text(
                    text = stringResource(R.string.permission_rationale_description),
                    style = LuxStyle.body,
                )
                VerticalSpacer(Spacing.double)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Button.Primary(
                    Button.Size.Large,
                    stringResource(R.string.permission_rationale_allow),
                    Modifier.fillMaxWidth(),
                ) {
                    // The view model receives the permission state so it can act on it. The lambda
                    // is its only way to open the settings rationale dialog on this screen.
                    viewModel.userClickedAllow(notificationsPermissionState) {
                        settingsRationaleDialog.value = true
                    }
                }
                VerticalSpacer(Spacing.triple)
                Button.Tertiary(
                    Button.Size.Large,
                    stringResource(R.string.permission_rationale_later),
                ) {
                    later()
                    viewModel.sendLaterAnalyticsEvent()
                }
            }
        }

        // The dialog is composed only while the flag is true. Its first lambda asks the view model
        // to open settings, and its second lambda clears the flag to hide the dialog.
        if (settingsRationaleDialog.value) {
            NotificationPermissionSettingsRationale(
                { viewModel.goToSettings() },
                { settingsRationaleDialog.value = false },
            )
        }
    }
}
