/*
 * Acts as a callable click handler that opens the offer reviews screen. It first records
 * OfferPageReviewsTab as the reviews trigger, then, only if the offer has a rating summary, fills
 * the reviews param from the offer content and that summary. The param is serialised with the
 * controller's Moshi adapter and stored in the shared destination's bundle before navigating.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.net.Uri
import com.bravaren.android.jupiter.analytics.domain.ReviewsTrigger
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

/**
 * Implements () -> Unit so an instance can be passed directly wherever a plain click lambda is
 * expected.
 */
internal class OpenReviewsAction(
    private val holder: ReviewsTriggerHolder,
    private val model: OfferDetailsUiModel,
    private val controller: LuxNavController,
) : () -> Unit {
    override fun invoke() {
        // The trigger is set before the null check, so it is recorded even when no summary exists
        // and navigation is skipped.
        holder.set(ReviewsTrigger.OfferPageReviewsTab)

        // Without a rating summary nothing below runs, so the tap only sets the trigger.
        model.offerDetailsSpec.content.ratingSummary?.let { offerRatingSummary ->
            val destination: NavigationDestination = NavigationDestination.OfferReviews.Enter
            val param =
                NavigationDestination.OfferReviews.Param(
                    propertyId = model.offerDetailsSpec.content.property.id,
                    hotelType = model.offerDetailsSpec.content.contentType,
                    title = model.offerDetailsSpec.content.name,
                    rating = offerRatingSummary.rating,
                    ratingLabel = offerRatingSummary.ratingLabel,
                    ratingCount = offerRatingSummary.total,
                    ratingSource = offerRatingSummary.source,
                )
            // The destination is a shared object, so the previous argument is replaced by the encoded JSON param.
            destination.bundle.remove("nav_model")
            // Uri.encode percent-encodes the JSON, so quotes and braces are stored as escaped text
            // under "nav_model".
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    controller.moshi.adapter(NavigationDestination.OfferReviews.Param::class.java).toJson(param),
                ),
            )
            // Navigation happens only after the bundle is rewritten, so the reviews screen reads
            // this offer's param.
            controller.navigate(destination)
        }
    }
}
