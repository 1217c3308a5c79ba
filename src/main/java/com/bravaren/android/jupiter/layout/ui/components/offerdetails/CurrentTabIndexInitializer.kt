/*
 * Creates a new mutable integer state starting at zero each time this no-argument factory is
 * invoked.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object CurrentTabIndexInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
