/*
 * Renders the offer's gallery carousel as one lazy list item, using the offer's images followed by
 * its optional video.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import com.bravaren.core.domain.model.Media
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel

internal class GalleryItem(
  private val model: OfferDetailsUiModel,
) {

  @Composable
  fun LazyItemScope.Content() {
    // toMutableList makes a new list, so adding the video does not change the images held by the
    // model.
    val imagesAndVideo: MutableList<Media> = model.offerDetailsSpec.content.images.toMutableList()
    // The video, if there is one, is added last, so it appears after every image; a null video
    // leaves only the images.
    model.offerDetailsSpec.content.video?.let { imagesAndVideo.add(it) }

    RenderOfferDetailsGalleryCarousel(imagesAndVideo)
  }
}
