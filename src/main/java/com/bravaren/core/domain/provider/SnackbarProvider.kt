/*
 * Declares showing snackbars with an optional title, hiding them, and a tab-change hook. An anchor
 * position reported as an Offset comes back as a Dp StateFlow.
 */
package com.bravaren.core.domain.provider

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.StateFlow

interface SnackbarProvider {
    fun show(message: CharSequence, config: SnackbarConfig)
    fun show(title: String? = null, message: CharSequence, config: SnackbarConfig)
    fun hide()
    fun updateAnchor(position: Offset)
    fun onTabChange()

    val anchorOffset: StateFlow<Dp>
}
