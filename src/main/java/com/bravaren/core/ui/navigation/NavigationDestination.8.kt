package com.bravaren.core.ui.navigation

import com.bravaren.core.domain.model.Inclusions
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import java.io.Serializable

/**
 * Each destination carries the route string the nav graph matches. Objects hold a fixed pattern,
 * while classes build a concrete route for one screen instance.
 */
sealed class NavigationDestination(
    val route: String
) {

    object StoriesPlayer :
        NavigationDestination(route = "storiesPlayer/{nav_model}") {

        /**
         * These models are Serializable so they can be passed whole for {nav_model}. Every field
         * type, including each nested StoryNavModel, must also be Serializable or Java
         * serialization throws.
         */
        data class StoriesPlayerNavModel(
            val startingPageIndex: Int,
            val stories: List<StoryNavModel>,
        ) : Serializable

        data class StoryNavModel(
            val id: String,
            val title: String,
            val description: String?,
            val caption: String,
            val pricing: String,
            val discount: String?,
            val videoUrl: String,
            val imageUrl: String,
            val offerId: String,
            val offerType: HotelType,
            val offerName: String,
            val shareLink: String,
            val tags: List<Tag>?,
            val inclusionsTitle: String?,
            val inclusions: Inclusions?,
            val ratingSummary: RatingSummary?,
        ) : Serializable
    }

    class TourSelectTravellerCount(
        title: String,
        offerId: String,
        optionId: String,
        packageId: String,
    ) : NavigationDestination(
        route = "main/$route?" +
                "$titleParam=$title&" +
                "$offerIdParam=$offerId&" +
                "$optionIdParam=$optionId&" +
                "$packageIdParam=$packageId"
    ) {
        companion object {
            private const val route = "tourSelectTravellerCount"

            const val titleParam = "title"
            const val offerIdParam = "offerId"
            const val optionIdParam = "optionId"
            const val packageIdParam = "packageId"

            /**
             * This is the pattern form registered with the nav graph. Its query keys must match
             * the ones the constructor writes, or arguments are not extracted.
             */
            const val startRoute = "main/$route?" +
                    "$titleParam={$titleParam}&" +
                    "$offerIdParam={$offerIdParam}&" +
                    "$optionIdParam={$optionIdParam}&" +
                    "$packageIdParam={$packageIdParam}"
        }
    }

    class TourSelectDate(
        title: String,
        offerId: String,
        optionId: String,
        packageId: String,
        travellerCount: Int,
    ) : NavigationDestination(
        route = "main/$route?" +
                "$titleParam=$title&" +
                "$offerIdParam=$offerId&" +
                "$optionIdParam=$optionId&" +
                "$packageIdParam=$packageId&" +
                "$travellerCountParam=$travellerCount"
    ) {
        companion object {
            private const val route = "tourSelectDate"

            const val titleParam = "title"
            const val offerIdParam = "offerId"
            const val optionIdParam = "optionId"
            const val packageIdParam = "packageId"
            const val travellerCountParam = "travellerCount"

            const val startRoute = "main/$route?" +
                    "$titleParam={$titleParam}&" +
                    "$offerIdParam={$offerIdParam}&" +
                    "$optionIdParam={$optionIdParam}&" +
                    "$packageIdParam={$packageIdParam}&" +
                    "$travellerCountParam={$travellerCountParam}"
        }
    }

    object TravelPreference {

        object Onboarding :
            NavigationDestination(route = "travel/preference/{nav_model}")

        object OnboardingFullFlow : NavigationDestination(route = "travel/preference/onboarding")

        object Edit :
            NavigationDestination(route = "travel/edit/{nav_model}")
    }
}
