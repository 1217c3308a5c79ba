/*
 * Shows a markdown description in a full-screen dialog whose visibility lives in a
 * MutableState<Boolean> that the caller owns. The outer composable decides whether to host the
 * dialog, and the inner one draws a toolbar above the scrolling markdown. Closing writes false
 * into that same shared state.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.Mod

/**
 * Full-screen dialog with the offer's additional content, shown while show is true. Closing it
 * (toolbar cross or back) sets show back to false.
 */
@Composable
fun AboutThisOfferDialog(
    description: String,
    show: MutableState<Boolean>,
) {
    if (show.value) {
        // Turning off the platform default width lets the Surface's fillMaxSize cover the whole
        // screen instead of a narrower centred window.
        Dialog(
            onDismissRequest = { show.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Surface(modifier = Modifier.fillMaxSize()) {
                AboutThisOfferDialogContent(show, description)
            }
        }
    }
}

@Composable
fun AboutThisOfferDialogContent(
    dialogVisibility: MutableState<Boolean>,
    additionalContent: String,
) {
    Column(Modifier.fillMaxSize()) {
        LuxToolbar(title = null, onClose = { dialogVisibility.value = false })
        // Only this inner column scrolls, so the close toolbar stays visible however long the
        // markdown is.
        Column(Modifier.verticalScroll(rememberScrollState()).then(Mod.frame)) {
            MarkdownText(additionalContent)
        }
    }
}
