/*
 * Two composable carousels page horizontally through a list of Media and draw each item with
 * createPainterForMedia and an image URL resolver. The first is a fixed-height pager with a dot
 * indicator and a video badge on playable items. The second reorders the media with
 * moveVideoSpecToSecondPosition and keeps that order. It uses ConstraintLayout to lay a save
 * badge, a play-video button and a numbered indicator over the pager. Its taps can initialise
 * FullscreenGalleryViewModel with the list, a start index and a callback that scrolls this pager,
 * and only then navigate to the fullscreen gallery, so the view model is set before that screen
 * opens.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel
import com.bravaren.android.jupiter.base.utils.moveVideoSpecToSecondPosition
import com.bravaren.android.jupiter.base.utils.videoSpecIndex
import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.PlayableMedia
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.NumberedPagerIndicator
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.clickableIf
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get

@Composable
fun RenderGalleryCarousel(items: List<Media>, imageUrlResolver: (String, Transformation<*>?) -> String) {
    // The page count lambda reads items.size, so the pager follows the list's size. An empty list
    // gives zero pages, and the indicator gets a count of 0.
    val pagerState = rememberPagerState { items.size }
    // BottomStart places the indicator, drawn after the pager, over the bottom-left corner of the
    // pages.
    Box(contentAlignment = Alignment.BottomStart) {
        HorizontalPager(
            modifier = Modifier.fillMaxWidth(),
            state = pagerState,
            pageSpacing = Spacing.double
        ) { page ->
            Box(
                modifier = Modifier
                    .height(241.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // Crop scales the image to cover the 241dp box and clips whatever overflows.
                Image(
                    painter = createPainterForMedia(items[page], imageUrlResolver),
                    contentDescription = null,
                    modifier = Modifier
                        .height(241.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
                // The badge is drawn only for PlayableMedia items, at the box's bottom-end corner,
                // inset by Margins.small.
                if (items[page] is PlayableMedia) Button.IconTextButton(
                    text = stringResource(id = R.string.video),
                    icon = R.drawable.ic_video_play,
                    modifier = Modifier.padding(
                        end = Margins.small,
                        bottom = Margins.small
                    ),
                    backgroundColor = Color.Black,
                    contentColor = Color.White
                ) {
                }
            }
        }
        HorizontalPagerIndicator(pagerState, items.size, modifier = Modifier.padding(start = 16.dp, bottom = 12.dp))
    }
}

@Composable
@OptIn(ExperimentalFoundationApi::class)
fun RenderOfferDetailsGalleryCarousel(
  media: List<Media>,
  height: Dp = 375.dp,
  enableFullscreen: Boolean = true,
  fullscreenGalleryViewModel: FullscreenGalleryViewModel = get(),
  luxNavController: LuxNavController = get(),
  saved: Boolean? = null,
  onSave: (() -> Unit)? = null,
  onClick: ((Int) -> Unit) = {}
  ) {

  // The resolver comes from Koin, and its resolveImageUrl method reference serves as the URL
  // function for every page.
  val resolver = get<CloudinaryUrlResolver>()
  // remember has no key, so the reordered list is built on first composition and kept. A new media
  // argument is not picked up while this call stays in composition.
  val carouselItems = remember { media.moveVideoSpecToSecondPosition() }
  // This is null when the reordered list has no video spec, and that null hides the play button
  // below.
  val videoSpecIndex = remember { carouselItems.videoSpecIndex() }
  // Pages are counted from carouselItems, so each page index matches the index handed to the
  // fullscreen config and to onClick.
  val pagerState = rememberPagerState { carouselItems.size }
  // Coroutines launched here are cancelled when this composable leaves composition, so the scroll
  // callback only moves a pager that is still shown.
  val coroutineScope = rememberCoroutineScope()
  ConstraintLayout {
    // The pager itself has no constraints and sits at the parent's top-start. The three refs place
    // the overlays on its corners.
    val (savedRef, indicator, frame) = createRefs()

    HorizontalPager(
      state = pagerState,
      modifier = Modifier.fillMaxWidth(),
      pageSpacing = 0.dp
    ) { page ->
      Box(
        modifier = Modifier
          .height(height)
          .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
      ) {
        Image(
          painter = createPainterForMedia(carouselItems[page], resolver::resolveImageUrl),
          contentDescription = null,
          modifier = Modifier
            .fillMaxSize()
            .clickable {
              // With fullscreen disabled, a tap only reaches onClick.
              if (enableFullscreen) {
                // Tapping page 2 opens the gallery at 2. If the gallery later calls the lambda
                // with 4, this pager jumps to page 4 with no animation.
                fullscreenGalleryViewModel.init(FullscreenGalleryViewModel.FullscreenGalleryConfig(carouselItems, page, { scrollTo -> coroutineScope.launch { pagerState.scrollToPage(scrollTo) } }))
                luxNavController.navigateTo(NavigationDestination.FullscreenGalleryActivity)
              }
              // The index is a position in the reordered list, not in the original media list.
              onClick(page)
            },
          contentScale = ContentScale.Crop
        )
      }
    }

    // A null saved hides the badge entirely. Otherwise its value picks the icon and label.
    saved?.let {
      Row(
        modifier = Mod.bezel
          .clickableIf(onSave)
          .background(Lux.colors.material.surface, RoundedCornerShape(Spacing.double))
          .padding(horizontal = Spacing.normal, vertical = Spacing.half)
          .constrainAs(savedRef) {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
          },
        horizontalArrangement = Arrangement.spacedBy(Spacing.half),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // true shows ic_solid_heart and the saved string. false shows ic_heart and the save
        // string.
        Image(
          painterResource(if (it) R.drawable.ic_solid_heart else R.drawable.ic_heart),
          null,
          Modifier.size(14.dp)
        )
        Text(
          text = stringResource(id = if (it) R.string.saved else R.string.save),
          style = LuxStyle.caption
        )
      }
    }

    // The button opens fullscreen at the video's index rather than at the current page.
    videoSpecIndex?.let { index ->
      Box(
        modifier = Mod.frame
          .constrainAs(frame) {
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
          },
        contentAlignment = Alignment.TopStart
      ) {
        Button.IconTextButton(
          text = stringResource(id = R.string.play_video),
          icon = R.drawable.ic_video_play,
        ) {
          // Unlike the image tap, this path never calls onClick, so it does nothing when
          // fullscreen is disabled.
          if (enableFullscreen) {
            fullscreenGalleryViewModel.init(FullscreenGalleryViewModel.FullscreenGalleryConfig(carouselItems, index, { scrollTo -> coroutineScope.launch { pagerState.scrollToPage(scrollTo) } }))
            luxNavController.navigateTo(NavigationDestination.FullscreenGalleryActivity)
          }
        }
      }
    }

    Box(
      modifier = Mod.bezel
        .constrainAs(indicator) {
          end.linkTo(parent.end)
          bottom.linkTo(parent.bottom)
        },
      contentAlignment = Alignment.TopStart
    ) {
      // The count comes from the reordered list, the same list that sizes the pager.
      NumberedPagerIndicator(pagerState, carouselItems.size)
    }
  }
}
