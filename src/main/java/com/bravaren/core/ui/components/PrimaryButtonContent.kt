/*
 * Emits the caller's composable content unchanged within the row's RowScope.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.PrimaryButtonContent(content: @Composable () -> Unit) {
    content()
}
