/*
 * Reports on-screen keyboard visibility to the caller on every global layout pass of the hosting
 * view, by checking its IME window insets.
 */
package com.bravaren.android.jupiter.base.ui

import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

@Composable
fun KeyboardVisibilityEffect(onKeyboardStateChanged: (isKeyboardOpen: Boolean) -> Unit) {
    val view = LocalView.current

    // Keyed on the view, so a different host view removes the old listener and registers a new
    // one.
    DisposableEffect(view) {
        val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = ViewCompat.getRootWindowInsets(view)
            // When no root insets are available, the keyboard is treated as open.
            val isKeyboardOpen = rect?.isVisible(WindowInsetsCompat.Type.ime()) ?: true
            // Fires on every layout pass, including when visibility is unchanged, so callers
            // receive repeated values.
            onKeyboardStateChanged(isKeyboardOpen)
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
}
