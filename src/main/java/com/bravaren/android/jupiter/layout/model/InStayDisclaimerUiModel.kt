/*
 * Pairs styled disclaimer text with the action to run when it is clicked.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.compose.ui.text.AnnotatedString

data class InStayDisclaimerUiModel(
    val text: AnnotatedString,
    val onClick: () -> Unit
)
