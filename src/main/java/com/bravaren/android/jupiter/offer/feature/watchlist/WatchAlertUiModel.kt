/*
 * Bundles a watch alert's display state with callbacks for clicks, permission results, animation
 * end and returning from settings.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import com.google.accompanist.permissions.PermissionState

data class WatchAlertUiModel(
    val tutorialText: String?,
    val isFilled: Boolean,
    val playAnimation: Boolean,
    val onClicked: (PermissionState) -> Unit,
    val onPermissionResult: (Boolean) -> Unit,
    val onAnimationEnd: () -> Unit,
    val onBackFromSettings: () -> Unit,
)
