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
