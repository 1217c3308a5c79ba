/*
 * Draws the notification bell, with a dot while there are new notifications, and ties it to
 * BellViewModel. It refreshes once when it enters composition, reports analytics when the
 * new-count turns non-zero, and navigates on tap. The view model is keyed by the bell's trigger,
 * so each placement gets its own instance from the owner.
 */
package com.bravaren.feature.notification.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.components.GreenDotView
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.notification.R
import org.koin.androidx.compose.koinViewModel

private val bellSize = 24.dp
private val dotSize = 8.dp

/**
 * The bell in the explore and account headers. A green dot shows while there are new
 * notifications; a tap opens the notification centre.
 */
@Composable
fun BellView(
    navModel: NotificationBellNavModel,
    viewModel: BellViewModel = koinViewModel(key = navModel.trigger),
) {
    // Collected only while started. The count drives both the dot and the analytics effect below.
    val newCount by viewModel.newCount.collectWhenStarted()

    // Keyed on Unit, so the refresh runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onShown()
    }
    // Keyed on the boolean, not the count. Going from 2 to 3 does not relaunch it, while going
    // from 0 to 1 does. The view model ignores the call when the count is 0.
    LaunchedEffect(newCount > 0) {
        viewModel.onNewNotificationsShown(navModel, newCount)
    }

    Box(
        modifier = Modifier.clickable { viewModel.onClick(navModel) },
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_bell),
            contentDescription = stringResource(R.string.notification_centre_screen_title),
            tint = Lux.colors.mainContent,
            modifier = Modifier.size(bellSize),
        )
        // The dot sits in the box's top-end corner, over the icon.
        if (newCount > 0) {
            GreenDotView(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(dotSize),
            )
        }
    }
}
