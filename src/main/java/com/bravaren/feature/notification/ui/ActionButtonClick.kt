/*
 * Runs the given suspending click handler in the caller's coroutine.
 */
package com.bravaren.feature.notification.ui

internal suspend fun actionButtonClick(onClick: suspend () -> Unit) {
    onClick()
}
