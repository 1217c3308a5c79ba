package com.bravaren.feature.notification.ui

// Default item key for the notification list: no explicit key.
internal object NotificationListDefaultKey :
    (Any?) -> Nothing? by { null }
