/*
 * Wraps a SnackbarProvider as a no-argument function whose every call hides the current snackbar.
 */
package com.bravaren.android.jupiter.app.feature.developer

import com.bravaren.core.domain.provider.SnackbarProvider

private class DevSnackbarHide1(private val snackbarProvider: SnackbarProvider) : () -> Unit {
    override fun invoke(): Unit = snackbarProvider.hide()
}
