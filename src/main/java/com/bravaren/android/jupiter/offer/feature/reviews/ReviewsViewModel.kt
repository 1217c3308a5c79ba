/*
 * Backs the reviews screen for one property: it holds a fixed rating header passed in at
 * construction and a paged stream of reviews, both exposed through a single state flow.
 * Construction order matters. The flow is first filled while the pager is still null, then init
 * creates the pager and rebuilds the state so the reviews flow is present. Init also sends one
 * read-review analytics event per ViewModel, including the trigger taken from the shared holder.
 */
package com.bravaren.android.jupiter.offer.feature.reviews

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.repository.ReviewsPagingSource
import com.bravaren.android.jupiter.offer.resources.ReviewsResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.android.jupiter.offer.ui.ReviewUiModel
import com.bravaren.android.jupiter.offer.ui.ReviewsUiModel
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.domain.repository.ReviewsRepository
import com.bravaren.core.ui.navigation.LuxNavController

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ReviewsViewModel(
    private val propertyId: String,
    private val propertyType: HotelType,
    private val title: String,
    private val rating: Float,
    private val ratingLabel: String,
    private val ratingCount: Int,
    private val reviewSource: ReviewSource?,
    private val luxNavController: LuxNavController,
    private val reviewsResources: ReviewsResources,
    private val reviewsRepository: ReviewsRepository,
    private val analyticsManager: AnalyticsManager,
    private val triggerHolder: ReviewsTriggerHolder
) : ViewModel() {
    /**
     * Null until loadReview runs; until then buildUiModel puts null in the reviews field.
     */
    private var pager: Pager<Pagination, ReviewUiModel>? = null

    /**
     * Built while pager is still null, because Kotlin runs initializers in declaration order and
     * init comes after this line; the reviews field is null in this first value.
     */
    private val _uiModel = MutableStateFlow(buildUiModel())
    val uiModel: StateFlow<ReviewsUiModel> = _uiModel.asStateFlow()

    init {
        loadReview()
        sendAnalyticsEvent()
    }

    private fun sendAnalyticsEvent() {
        // The trigger may be absent; the analytics parameter is then sent as null.
        val trigger = triggerHolder.get()
        analyticsManager.send(
            event = AnalyticEvent.READ_OFFER_REVIEW,
            params = mapOf(
                AnalyticsParam.ITEM_ID to propertyId,
                AnalyticsParam.ITEM_TYPE to propertyType.toAnalytics(),
                AnalyticsParam.REVIEWS_TRIGGER to trigger?.value
            )
        )
    }

    private fun loadReview() {
        // Paging calls this factory whenever it needs a new source, such as after invalidation, so
        // each load gets a fresh ReviewsPagingSource; requests use a page size of 10.
        pager = Pager(config = PagingConfig(pageSize = 10)) {
            ReviewsPagingSource(
                propertyId = propertyId,
                offerType = propertyType,
                reviewsResources = reviewsResources,
                reviewsRepository = reviewsRepository
            )
        }

        // Replaces the initial value, which had no reviews flow, with one that carries the pager's
        // flow.
        _uiModel.value = buildUiModel()
    }

    /**
     * Everything except reviews comes from constructor arguments, so rebuilding changes only the
     * reviews field; the reviews button and error are always null here.
     */
    private fun buildUiModel(): ReviewsUiModel {
        return ReviewsUiModel(
            title = title,
            rating = OfferRatingLabelUiModel(
                offerRatingScoreUiModel = OfferRatingScoreUiModel(
                    score = rating,
                    size = RatingSize.BIG
                ),
                label = ratingLabel,
                reviewSource = reviewSource,
                reviewsCount = ratingCount,
                reviewsButton = null
            ),
            reviews = pager?.flow,
            error = null
        )
    }

    /**
     * No state is cleared; leaving the screen is handed entirely to the nav controller.
     */
    fun onCloseClicked() {
        luxNavController.navigateBack()
    }
}
