/*
 * Pairs styled travel preferences link text with the callback it triggers.
 */
package com.bravaren.core.ui.model

import androidx.compose.ui.text.AnnotatedString

data class TravelPreferencesLinkUiModel(
        val text: AnnotatedString,
        val action: () -> Unit
)
