/*
 * Each invocation creates a new Compose state starting empty, so callers never share one instance.
 */
package com.bravaren.android.jupiter.app.feature.developer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DevSelectOfferIdState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
