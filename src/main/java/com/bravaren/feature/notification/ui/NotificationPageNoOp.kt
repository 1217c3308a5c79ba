/*
 * A callback that does nothing when invoked, usable as a default handler.
 */
package com.bravaren.feature.notification.ui

internal object NotificationPageNoOp : () -> Unit by { }
