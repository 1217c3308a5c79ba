package com.bravaren.android.jupiter.layout.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.domain.PersonalisedTrendingDestinationsSpec
import com.bravaren.android.jupiter.offer.feature.common.PersonalisedTrendingDestinationsGrid
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.core.context.GlobalContext

// Renders the personalised trending destinations spec: its title and the destination grid.
@Composable
private fun RenderPersonalisedTrendingDestinationsSpec(
    spec: PersonalisedTrendingDestinationsSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController = remember {
        // Defaults come from the Koin root scope and are remembered, so each is resolved once per
        // composition. Callers can pass their own instances instead.
        GlobalContext.get().scopeRegistry.rootScope.get()
    },
    analyticsManager: AnalyticsManager = remember {
        GlobalContext.get().scopeRegistry.rootScope.get()
    },
    travelPreferenceRepository: TravelPreferenceRepository = remember {
        GlobalContext.get().scopeRegistry.rootScope.get()
    }
) {

    Column(
        modifier = Modifier.padding(vertical = ExploreSpacing.largeTitle, horizontal = Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(
            input = spec.title,
            modifier = Mod.slab, style = LuxStyle.pageHeading
        )
        // Travel preferences are read on every tap, so the destination type reflects current
        // preferences. An item counts as "user_destination" only when its id matches a saved
        // destination's placeId.
        PersonalisedTrendingDestinationsGrid(
            items = spec.items,
            shouldScroll = true,
            placements = "exp_destinations",
            clickHandler = { item ->
                val destinationIds =
                    travelPreferenceRepository.getTravelPreferences().destinations.map { it.placeId }
                analyticsManager.send(
                    event = AnalyticEvent.TRENDING_DESTINATION,
                    args = mapOf(
                        AnalyticsParam.COMPONENT_LOCATION to "explore",
                        AnalyticsParam.DESTINATION to item.title,
                        AnalyticsParam.DESTINATION_TYPE to if (destinationIds.contains(item.id)) "user_destination" else "popular_destination",
                        AnalyticsParam.PLACE_ID to item.id
                    )
                )
                analyticsManager.send(
                    event = AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    args = mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                    )
                )
                val id = item.id
                if (id != null) {
                    // Items without an id still send both analytics events but never navigate.
                    // Each tap rewrites the nav_model entry on this destination's bundle, so it
                    // always carries the tapped item.
                    val destination = NavigationDestination.MainScreen.Search.SearchTrending
                    // A missing title becomes an empty string in both the suggestion and its
                    // format. The two nulls leave those listing fields unset, and occupancy falls
                    // back to the default rooms.
                    val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                        TypeAheadSuggestion(
                            id,
                            item.title ?: "",
                            SearchType.Destination,
                            null,
                            Format(item.title ?: "", null)
                        ),
                        null,
                        null,
                        Occupancy.defaultRoomOccupancies,
                        ListingPageType.TrendingDestination
                    )
                    // The listing parameters travel to the destination as encoded JSON in its bundle.
                    destination.bundle.remove("nav_model")
                    // The stored value is percent-encoded JSON rather than raw JSON, so characters
                    // such as quotes and braces survive being passed as a string.
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                                .toJson(param)
                        )
                    )
                    luxNavController.navigate(destination)
                }
            },
            bottomSheetProvider = bottomSheetProvider
        )
    }
}
