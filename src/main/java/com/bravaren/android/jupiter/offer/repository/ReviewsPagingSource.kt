/*
 * Paging source that loads one property's reviews from the reviews repository and turns each into
 * a display model through the resource helper. The server's Pagination is reused as the next key,
 * so loading runs forward only until the last page.
 */
package com.bravaren.android.jupiter.offer.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bravaren.android.jupiter.offer.resources.ReviewsResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.android.jupiter.offer.ui.ReviewUiModel
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.ReviewDetailsRequest
import com.bravaren.core.domain.repository.ReviewsRepository
import com.bravaren.core.domain.utils.toPropertyProvider

class ReviewsPagingSource(
    private val propertyId: String,
    private val offerType: HotelType,
    private val reviewsRepository: ReviewsRepository,
    private val reviewsResources: ReviewsResources,
) : PagingSource<Pagination, ReviewUiModel>() {
    override suspend fun load(params: LoadParams<Pagination>): LoadResult<Pagination, ReviewUiModel> {
        // The first load has no key, so a Pagination built from the requested load size is used;
        // later loads reuse the key returned with the previous page.
        val pagination = params.key ?: Pagination(params.loadSize)
        val data = reviewsRepository.getReviews(
            ReviewDetailsRequest(
                propertyId,
                offerType.toPropertyProvider(),
                pagination
            )
        )
        // Null data means failure: the error data is turned into a string inside a
        // RuntimeException, so Paging shows an error state.
        return data.data?.let {
            // prevKey is null, so no earlier pages load. nextKey is the server pagination only
            // while page < totalPages and a token exists, with missing numbers read as 0, so page
            // 3 of 3 ends paging.
            LoadResult.Page(
                it.reviews.map {
                    ReviewUiModel(
                        it.reviewer.name,
                        it.reviewer.country,
                        it.reviewer.userReviewsCount?.let { reviewsResources.reviewsText(it) },
                        reviewsResources.reviewDate(it.createdAt),
                        it.companionship?.replaceFirstChar { it.uppercaseChar() },
                        reviewsResources.reservationDuration(
                            it.reservationCheckinDate,
                            it.orderNumberOfNights
                        ),
                        it.offerPackageName,
                        it.review,
                        it.isRecommended,
                        scoreUiModel = OfferRatingScoreUiModel(
                            score = it.rating,
                            size = RatingSize.BIG
                        )

                    )
                },
                null,
                data.paginationData?.takeIf { (it.page ?: 0) < (it.totalPages ?: 0) && it.token != null }
            )
        } ?: LoadResult.Error(RuntimeException(data.errorData.toString()))
    }

    override fun getRefreshKey(state: PagingState<Pagination, ReviewUiModel>): Pagination? {
        return null
    }
}
