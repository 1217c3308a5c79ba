/*
 * Binds a composable cell to an item list; invoke renders the cell for items[index], so the index
 * must lie within the list's bounds.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ScrollLazyColumnItem(
    private val cell: @Composable (item: Any?) -> Unit, private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        cell(items[index])
    }
}
