/*
 * When invoked, clears the text field by passing an empty TextFieldValue to the callback.
 */
package com.bravaren.core.ui.components

import androidx.compose.ui.text.input.TextFieldValue

internal class ClearableTextInputFieldClick(
    private val onValueChanged: (TextFieldValue) -> Unit
) : () -> Unit {
    override fun invoke() = onValueChanged(TextFieldValue(""))
}
