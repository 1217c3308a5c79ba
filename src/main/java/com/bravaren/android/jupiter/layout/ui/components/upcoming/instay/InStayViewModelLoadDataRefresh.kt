/*
 * Suspending helper that reloads the in-stay view model by delegating straight to refresh.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

private suspend fun InStayViewModel.loadDataRefresh() {
    refresh()
}
