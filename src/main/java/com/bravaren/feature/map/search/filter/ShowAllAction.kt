/*
 * No-argument action that sets the shared count state to Int.MAX_VALUE.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.MutableState

private class ShowAllAction(
    private val show: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        show.value = Int.MAX_VALUE
    }
}
