/*
 * Holds the notification-permission banner text, grant and rationale flags, and callbacks for
 * enabling, settings navigation, permission granted and resume.
 */
package com.bravaren.feature.notification.ui

import androidx.compose.ui.text.AnnotatedString
import com.google.accompanist.permissions.PermissionState

/**
 * onEnableNotifications receives the accompanist PermissionState to act on.
 */
data class PermissionStateUiModel(
    val bannerText: AnnotatedString,
    val isNotificationPermissionGranted: Boolean,
    val showSettingsRationale: Boolean,
    val onEnableNotifications: (PermissionState) -> Unit,
    val onGoToSettings: () -> Unit,
    val onDontGoToSettings: () -> Unit,
    val onGotPermission: () -> Unit,
    val onResume: () -> Unit
)
