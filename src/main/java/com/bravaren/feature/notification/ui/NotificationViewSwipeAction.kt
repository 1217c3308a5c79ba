/*
 * Click handler that starts closing the swipe box in the background, then calls the model's click.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.components.SwipeBoxState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NotificationViewSwipeAction(
    private val coScope: CoroutineScope,
    private val model: NotificationUiModel,
    private val swipeBoxState: SwipeBoxState,
) : () -> Unit by {
    /**
     * launch does not suspend, so onClick runs while closing may continue.
     */
    coScope.launch { swipeBoxState.close() }
    model.onClick()
}
