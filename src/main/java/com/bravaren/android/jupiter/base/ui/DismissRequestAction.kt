package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.pager.PagerState

import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel

/**
 * Binds the view model, pager state and dismiss callback so onDismissRequest can run later without
 * arguments.
 */
internal class DismissRequestAction(
    private val viewModel: FullscreenGalleryViewModel,
    private val pagerState: PagerState,
    private val dismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        onDismissRequest(viewModel, pagerState, dismiss)
}

// The lifted local onDismissRequest of FullscreenGalleryDialog: the view model learns the page shown
// at close time before the caller's dismiss runs.
private fun onDismissRequest(viewModel: FullscreenGalleryViewModel, pagerState: PagerState, dismiss: () -> Unit) {
    viewModel.dismiss(pagerState.currentPage)
    dismiss()
}
