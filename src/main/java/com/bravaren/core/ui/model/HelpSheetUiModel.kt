/*
 * Carries one flag that tells a help sheet whether to show WhatsApp.
 */
package com.bravaren.core.ui.model

data class HelpSheetUiModel(
    val showWhatsApp: Boolean
)
