/*
 * Registers the reviews modal destination and turns its string argument back into the screen's
 * inputs. The argument is URI-decoded and parsed as JSON into the destination's parameter type,
 * whose fields feed the reviews screen directly.
 */
package com.bravaren.android.jupiter.offer.feature.reviews

import android.net.Uri

import androidx.navigation.NavGraphBuilder

import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.squareup.moshi.Moshi

import timber.log.Timber

fun NavGraphBuilder.reviewsNavGraph(moshi: Moshi) {
    composeModal(
        destination = NavigationDestination.OfferReviews.Enter
    ) { navBackStackEntry ->
        navBackStackEntry
            .arguments
            ?.getString("nav_model")
            ?.let { throughModel ->
                try {
                    // A missing argument or a null parse result skips rendering, so the modal
                    // shows nothing rather than failing.
                    moshi.adapter(NavigationDestination.OfferReviews.Param::class.java)
                        .fromJson(Uri.decode(throughModel))
                } catch (e: Exception) {
                    // The error is printed and logged, then rethrown, so a malformed argument
                    // still fails the composition instead of rendering an empty modal.
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }?.let { navModel ->
                RenderReviewsScreen(
                    propertyId = navModel.propertyId,
                    propertyType = navModel.hotelType,
                    title = navModel.title,
                    rating = navModel.rating,
                    ratingLabel = navModel.ratingLabel,
                    ratingCount = navModel.ratingCount,
                    ratingSource = navModel.ratingSource
                )
            }
    }
}
