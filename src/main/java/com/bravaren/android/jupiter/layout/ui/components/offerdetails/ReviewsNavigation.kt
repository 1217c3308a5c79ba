/*
 * Opens the offer reviews screen from the offer page header. It first records the header as the
 * reviews trigger. It then builds a navigation parameter from the offer content and the rating
 * summary, serializes it into the destination's bundle, and navigates to that destination.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.net.Uri
import com.bravaren.android.jupiter.analytics.domain.ReviewsTrigger
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

class ReviewsNavigation(
    private val reviewsTriggerHolder: ReviewsTriggerHolder,
    private val luxNavController: LuxNavController,
    private val model: OfferDetailsUiModel,
    private val summary: RatingSummary,
) : () -> Unit {
    override fun invoke() {
        // The trigger is recorded before any navigation takes place.
        reviewsTriggerHolder.set(ReviewsTrigger.OfferPageHeader)
        val controller = luxNavController
        // The bundle of this shared destination is changed in place, so each call writes its own
        // parameter over the last one.
        val destination: NavigationDestination = NavigationDestination.OfferReviews.Enter
        // The property id, hotel type and title come from the offer content, and the four rating
        // fields come from the summary passed in.
        val param = NavigationDestination.OfferReviews.Param(
            propertyId = model.offerDetailsSpec.content.property.id,
            hotelType = model.offerDetailsSpec.content.contentType,
            title = model.offerDetailsSpec.content.name,
            rating = summary.rating,
            ratingLabel = summary.ratingLabel,
            ratingCount = summary.total,
            ratingSource = summary.source,
        )
        // The param travels in the destination bundle as URI-encoded JSON
        destination.bundle.remove("nav_model")
        // The controller's Moshi adapter turns the parameter into JSON, and Uri.encode
        // percent-escapes characters such as quotes and braces.
        destination.bundle.putString(
            "nav_model",
            Uri.encode(controller.moshi.adapter(NavigationDestination.OfferReviews.Param::class.java).toJson(param))
        )
        controller.navigate(destination)
    }
}
