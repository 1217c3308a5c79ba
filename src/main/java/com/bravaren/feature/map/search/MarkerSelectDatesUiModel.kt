/*
 * Pairs styled AnnotatedString text with the callback run when it is acted on.
 */
package com.bravaren.feature.map.search

import androidx.compose.ui.text.AnnotatedString

data class MarkerSelectDatesUiModel(
    val text: AnnotatedString,
    val action: () -> Unit
)
