/*
 * Renders a carousel whose content is loaded lazily. It takes a Koin scope keyed by the spec's
 * token and gets a CarouselLazyLoadViewModel from it, passing the spec as a parameter. The view
 * model's uiModel state is then collected. The current status drives a Crossfade: an error
 * collapses to nothing, and success sends the loaded data to one of three renderers. Any other
 * status, including a null state before the first emission, shows a loading skeleton.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.CarouselType
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.android.jupiter.layout.viewmodel.CarouselLazyLoadViewModel
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.LoadingSkeleton

import org.koin.androidx.compose.getKoin
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

@Composable
fun RenderCarouselLazyLoadSpec(
    spec: CarouselLazyLoadSpec,
    imgUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    koin: Koin = getKoin()
) {
    // Reuse the scope registered under the spec token, creating it on first use
    val scope = remember {
        // remember has no keys, so the scope found on first composition is kept for the life of
        // this call site, even if a later spec carries a different token.
        koin.getOrCreateScope<CarouselLazyLoadSpec>(spec.token ?: "")
    }

    // This lookup runs on every recomposition. The spec reaches the view model's definition
    // through parametersOf.
    val viewModel = scope.get<CarouselLazyLoadViewModel> { parametersOf(spec) }

    val carouselState = viewModel.uiModel.collectAsState()
    // The animation is keyed only on status, so new data arriving while the status stays SUCCESS
    // swaps content without a crossfade. The slug is only the animation's label.
    Crossfade(carouselState.value?.status, label = spec.slug) {
        when (it) {
            ResourceStatus.ERROR -> {
                // A zero-size spacer lets a failed carousel take no room in the layout.
                Spacer(Modifier.size(0.dp))
            }
            ResourceStatus.SUCCESS -> {
                // The data is read from the current state rather than from the Crossfade key. A
                // null payload under SUCCESS renders nothing.
                val content = carouselState.value?.data
                if (content != null) {
                    when (content) {
                        is CarouselSpec -> {
                            // Only the featured-hotels carousel gets the view model's applyFilter
                            // as a callback. Every other CarouselSpec goes to the generic
                            // renderer.
                            if (content.slug == CarouselType.EXPLORE_FEATURED_HOTELS) {
                                FeaturedHotelOffersCarousel(
                                    spec = content,
                                    imgUrlResolver = imgUrlResolver,
                                    bottomSheetProvider = bottomSheetProvider,
                                    applyFilter = viewModel::applyFilter
                                )
                            } else {
                                RenderCarouselSpec(content, imgUrlResolver, bottomSheetProvider)
                            }
                        }
                        else -> RenderElement(content, imgUrlResolver, bottomSheetProvider)
                    }
                }
            }
            else -> {
                // The flag tells the skeleton whether the spec uses the FEATURED style. The
                // lambda's argument is passed on to whichever skeleton is chosen.
                LoadingSkeleton(spec.style == CarouselStyle.FEATURED) {
                    // Recently viewed offers get their own skeleton shape. Every other category
                    // uses the default skeleton built from the spec.
                    if (spec.category == CarouselCategory.RecentlyViewedOffers) {
                        RecentlyViewedLoadingSkeleton(it)
                    } else {
                        DefaultCarouselLoadingSkeleton(spec, it)
                    }
                }
            }
        }
    }
}
