/*
 * Renders the explore page from the view model's UI state, picking loading, error or content UI by
 * its status. On success it passes the screen spec, the section to scroll into view, an image URL
 * resolver and the bottom sheet provider to RenderScreenSpec, then runs onSuccess.
 */
package com.bravaren.android.jupiter.app.feature.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.ui.RenderScreenSpec
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.feature.travelpreference.UpdatingFeedSlide
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun ExplorePageView(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: ExplorePageViewModel = koinViewModel(),
    cloudinaryUrlResolver: CloudinaryUrlResolver = get(),
    onSuccess: @Composable () -> Unit
) {

    // Both flows are collected here, so a new emission from either one recomposes this view.
    val uiState by viewModel.uiState.collectAsState()
    val bringSectionIntoView by viewModel.bringSectionIntoView.collectAsState()

    when (uiState?.status) {

        ResourceStatus.LOADING -> {
            // While loading, the view model decides whether the updating-feed slide replaces the
            // plain loading indicator.
            if (viewModel.shouldShowUpdatingFeedSlide(uiState)) {
                UpdatingFeedSlide()
            } else {
                ShowLoading()
            }
        }
        ResourceStatus.ERROR -> {
            ShowError(uiState?.errorData?.message)
        }
        ResourceStatus.SUCCESS -> {
            val screenSpec = uiState?.data
            // A successful state with null data falls back to ShowError with no message.
            screenSpec?.let {
                RenderScreenSpec(
                    screenSpec as ScreenSpec,
                    bringSectionIntoView,
                    cloudinaryUrlResolver::resolveImageUrl,
                    bottomSheetProvider
                    )
                // onSuccess runs only after a spec has been rendered.
                onSuccess()
            } ?: ShowError(null)
        }
        // A null state is shown the same way as loading.
        null -> ShowLoading()
    }
}
