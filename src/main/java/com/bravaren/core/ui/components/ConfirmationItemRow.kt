/*
 * Draws a checkbox beside markdown-formatted text, with an optional error line underneath. The
 * caller owns the checked state: the row only reports taps through onCheckChanged and shows
 * whatever isSelected it is given. hasError turns the unchecked box red and, together with a
 * non-null errorMessage, adds the ErrorText below. Link taps inside the text go to onUriClicked
 * through a locally provided UriHandler.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

@Composable
fun ConfirmationItemRow(
    text: String,
    isSelected: Boolean,
    hasError: Boolean,
    errorMessage: String?,
    onCheckChanged: (Boolean) -> Unit,
    onUriClicked: (String) -> Unit = {}
) {
    // Routes link clicks in the markdown text to the caller instead of the system handler
    val uriHandler = remember {
        object : UriHandler {
            override fun openUri(uri: String) = onUriClicked(uri)
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(Spacing.quarter), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Turning off minimum interactive size enforcement stops the checkbox from padding
            // itself out to the minimum touch target, so it keeps its own size next to the text.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                // Top alignment overrides the row's CenterVertically, so when the text wraps over
                // several lines the box stays level with the first line.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { onCheckChanged(it) },
                    modifier = Modifier.align(Alignment.Top),
                    colors = CheckboxDefaults.colors(
                        checkedColor = Lux.colors.primaryContent,
                        uncheckedColor = if (hasError) Lux.colors.material.error else Lux.colors.secondaryContent,
                        checkmarkColor = Lux.colors.material.primary
                    )
                )
            }

            // The custom handler is provided only around MarkdownText, so other content in the
            // composition keeps the usual handler.
            CompositionLocalProvider(LocalUriHandler provides uriHandler) {
                MarkdownText(
                    text = text,
                    style = LuxStyle.subscriptLite,
                )
            }
        }

        // The message appears only when both conditions hold; hasError with a null message only
        // tints the box.
        if (hasError && errorMessage != null) ErrorText(errorMessage)
    }
}

@Preview
@Composable
private fun ConfirmationItemRowPreview() {
    Column {
        ConfirmationItemRow(
            text = "I _agree_ *to* **the** [terms and conditions](https://www.travel-company.example/terms-and-conditions)",
            isSelected = true,
            hasError = false,
            errorMessage = null,
            onCheckChanged = {}
        )

        // Long concatenated text with embedded newlines shows how the row wraps, together with the
        // error state.
        ConfirmationItemRow(
            text = "I agree to the [terms and conditions](https://www.a.com)" +
                "I agree to the terms and conditions." +
                "\nI agree to the terms and conditions" +
                "\nI agree to the terms and conditions",
            isSelected = false,
            hasError = true,
            errorMessage = "Please agree to the terms and conditions",
            onCheckChanged = {}
        )
    }
}
