package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.core.domain.model.offer.HotelType
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getKoin
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier

/**
 * Renders a fixed-width, full-height offer card that reports its visibility and forwards clicks to
 * the view model of its carousel's category.
 */
@Composable
private fun SmallOfferCard(
  spec: CardSpec,
  carouselId: String?,
  position: Int?,
  fullOfferTransformationProvider: (String, Transformation<*>) -> String,
  analyticsManager: AnalyticsManager = get(),
  koin: Koin = getKoin(),
) {
  // One Koin scope per carousel category, reused if it already exists
  val parentCarousel = spec.parentCarousel
  val category = parentCarousel?.category
  // Remembered with no keys, so a card keeps its first scope even if its category changes later;
  // cards without a category all share one scope name.
  val scope = remember {
    val scopeName = category?.name.orEmpty()
    koin.scopeRegistry.getScopeOrNull(scopeName)
      ?: koin.createScope(scopeName, TypeQualifier(CarouselCategory::class))
  }
  val offerCarouselViewModel: OfferCarouselViewModel = scope.get {
    parametersOf(category)
  }
  val uiStyle = SmallOfferCardUiStyle()
  // Clicking requires spec to be a CarouselCardSpec; the cast is only checked when the click
  // happens.
  val onClick = { offerCarouselViewModel.onClick(spec as CarouselCardSpec, carouselId, position) }
  Column(
    modifier = Modifier
      .onVisibleForPeriod {
        // Visibility is reported only when both the carousel id and position are known; otherwise
        // nothing is sent.
        if (carouselId != null && position != null) {
          analyticsManager.sendListOrCollectionItem(
            listId = carouselId,
            carouselPosition = position,
            cardId = spec.contentId?.id.orEmpty(),
            cardType = spec.content.type.toAnalytics(),
            title = spec.title,
            holiday_type = spec.analyticsParameters?.holidayTypeValue,
            destination = spec.analyticsParameters?.destinationValue,
            cardPosition = spec.analyticsParameters?.carouselIndex
          )
        }
      }
      .clickable(onClick = onClick)
      .requiredWidth(uiStyle.cardWidth)
      .fillMaxHeight(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // TOUR_V2 offers get their own layout; every other hotel type uses the default card.
    when (spec.content.type) {
      HotelType.TOUR_V2 -> TourV2SmallCard(
        spec,
        fullOfferTransformationProvider
      )

      else -> DefaultSmallCard(
        spec,
        fullOfferTransformationProvider
      )
    }
  }
}
