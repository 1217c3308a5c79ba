/*
 * Adds a click handler only when given one, leaving the modifier unchanged for null.
 */
@file:JvmName("ModKt")

package com.bravaren.core.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

public fun Modifier.clickableIf(lambda: (() -> Unit)?): Modifier {
    lambda?.let { return clickable(onClick = it) }

    return this
}
