/*
 * Immutable holder wrapping a single warning text string.
 */
package com.bravaren.android.jupiter.base.ui

data class UIPriceWarning(
    val warning: String,
)
