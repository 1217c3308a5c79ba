/*
 * Closes the swipe box first, then deletes, so delete runs only after close returns.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.components.SwipeBoxState

internal suspend fun closeAndDelete(
    swipeBoxState: SwipeBoxState,
    model: NotificationUiModel,
) {
    swipeBoxState.close()
    model.onDelete()
}
