/*
 * Returns a callback that sets the shared title-visibility state to false.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.runtime.MutableState

internal fun hideTitleAction(showTitle: MutableState<Boolean>) = { showTitle.value = false }
