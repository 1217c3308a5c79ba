/*
 * Composable that shows AbandonedCartSheet for the one captured abandoned-cart action.
 */
package com.bravaren.feature.notification.ui

import androidx.compose.runtime.Composable

internal class NotificationViewAbandonedCartSheet(
    private val abandonedCart: NotificationAction.AbandonedCart,
) : @Composable () -> Unit by {
    AbandonedCartSheet(action = abandonedCart)
}
