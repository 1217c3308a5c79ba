/*
 * Zero-argument action that forwards to SortFilterViewModel.onRecentShowHide.
 */
package com.bravaren.feature.map.search.filter

internal class ToggleRecentShowHide(private val viewModel: SortFilterViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRecentShowHide()
    }
}
