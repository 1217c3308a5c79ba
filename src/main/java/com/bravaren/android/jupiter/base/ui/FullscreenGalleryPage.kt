/*
 * Renders one gallery page by index, choosing among a video player, a zoomable image and an empty
 * placeholder. Media and the start index come from the view model's config state, and the pager's
 * current page comes from a shared state. Both are read inside the composable, so a change to
 * either recomposes the page.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel
import com.bravaren.core.domain.model.PlayableMedia
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

internal class FullscreenGalleryPage(
    private val config: State<FullscreenGalleryViewModel.FullscreenGalleryConfig>,
    private val resolver: CloudinaryUrlResolver,
    private val currentPage: MutableState<Int>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, index: Int) {
        // getOrNull turns an index that is negative or past the end of the media list into null,
        // which falls through to the placeholder branch.
        val media = config.value.media.getOrNull(index)
        when {
            media is PlayableMedia -> {
                // The second argument is true only when the config's startWithIndex is 1, whatever
                // this page's index is, and the third is the shared current page rather than this
                // page's index.
                RenderVideoPlayer(
                    media,
                    config.value.startWithIndex == 1,
                    currentPage.value
                )
            }
            // Any other non-null media reaches this branch only after the PlayableMedia check, and
            // it is painted through the Cloudinary resolver.
            media != null -> {
                ZoomableImage(
                    createPainterForMedia(
                        media,
                        CloudinaryResolveForPainter(resolver)
                    )
                )
            }
            else -> {
                // A new EmptyMedia and a new resolver wrapper are built each time this branch
                // recomposes.
                RenderImage(
                    EmptyMedia(),
                    CloudinaryResolveForImage(resolver)
                )
            }
        }
    }
}
