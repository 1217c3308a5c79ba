/*
 * Gives SearchDestinationPreview1 a query-change handler that ignores every edit.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.ui.text.input.TextFieldValue

internal val SearchDestinationPreview1QueryChanged: (TextFieldValue) -> Unit = {}
