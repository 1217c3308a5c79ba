/*
 * Returns a callback that sets the shared title-visibility state to true.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.runtime.MutableState

internal fun showTitleAction(showTitle: MutableState<Boolean>) = { showTitle.value = true }
