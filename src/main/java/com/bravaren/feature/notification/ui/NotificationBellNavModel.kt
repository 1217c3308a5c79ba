package com.bravaren.feature.notification.ui

/**
 * Where a bell stands ("explore_bell", "account_bell"); it becomes the notification centre's trigger.
 */
data class NotificationBellNavModel(
    val trigger: String,
)
