/*
 * Closes the swipe box, then marks the notification read only after close returns normally.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.components.SwipeBoxState

internal suspend fun closeAndMarkAsRead(
    swipeBoxState: SwipeBoxState,
    model: NotificationUiModel,
) {
    swipeBoxState.close()
    model.onMarkAsRead()
}
