/*
 * Adapts a composable lambda to a call that takes a LazyItemScope; the scope is ignored and the
 * content is invoked as is.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class RoomItemContent(
    private val content: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        content.invoke()
    }
}
