/*
 * Fetches offer details in the view model's region, passing the spec's check-in, check-out and
 * occupancy when searchParameters is present, and maps the response data to a recommendation UI
 * model.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.core.domain.model.offer.OfferListIdType

/**
 * Returns null when the repository response carries no data, so callers must handle a missing
 * recommendation.
 */
internal suspend fun OfferDetailsViewModel.fetchRecommendedLere(
    id: OfferListIdType,
    specs: OfferDetailsSpec
): RecommendationOfferUiModel? =
    offersRepository.getOfferDetails(
        id.offerId,
        region.code,
        specs.searchParameters?.checkIn,
        specs.searchParameters?.checkOut,
        specs.searchParameters?.occupancy,
        null,
        false,
        null,
    ).data?.toRecommndedLereUiModel(specs)
