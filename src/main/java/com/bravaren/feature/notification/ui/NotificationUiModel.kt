/*
 * Bundles the display values and callbacks for one notification entry into a single immutable
 * value.
 */
package com.bravaren.feature.notification.ui

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.domain.model.ImageSpec
import kotlinx.coroutines.flow.StateFlow

/**
 * onDelete and onMarkAsRead suspend, so they must be called from a coroutine; actionFlow may hold
 * null.
 */
data class NotificationUiModel(
    val showGreenDot: Boolean,
    val image: ImageSpec,
    val message: AnnotatedString,
    val created: String,
    val category: String?,
    val onClick: () -> Unit,
    val onDelete: suspend () -> Unit,
    val onMarkAsRead: suspend () -> Unit,
    val onMarkAsViewed: () -> Unit,
    val actionFlow: StateFlow<NotificationAction?>
)
