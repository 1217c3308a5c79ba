/*
 * Holds two composable text-input samples, each with a fixed TextFieldValue and an onValueChange
 * that discards every edit.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

// Sample content for the input components.
object ComposableSingletonsInputKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        ClearableTextInputField(
            value = TextFieldValue("Sydne"),
            onValueChange = {},
            label = "Search destination or hotel"
        )
    }
    internal val `lambda-2`: @Composable () -> Unit = @Composable {
        // Unlike the clearable field above, this one passes no label.
        BasicTextInputFieldPaddingless(
            value = TextFieldValue("Basic text input without paddings"),
            onValueChange = {}
        )
    }
}
