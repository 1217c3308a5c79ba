package com.bravaren.core.domain.provider

import androidx.annotation.DrawableRes

/**
 * Only severity is required; the defaults are a short duration, no icon, no header, no actions and
 * no dismiss icon.
 */
data class SnackbarConfig(
    val severity: SnackbarSeverity,
    val duration: SnackbarDuration = SnackbarDuration.SHORT,
    @DrawableRes val icon: Int? = null,
    val header: SnackbarHeader = SnackbarHeader.None,
    val actions: List<SnackbarAction> = emptyList(),
    val actionsBelowMessage: Boolean = false,
    val hideOnTabChange: Boolean = false,
    val withDismissAction: Boolean = false
)
