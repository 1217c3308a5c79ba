package com.bravaren.android.jupiter.layout.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.TrendingDestinationsSpec
import com.bravaren.android.jupiter.offer.feature.common.RenderTrendingDestinationGrid
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get

// Renders a trending destinations spec: its title, the destination grid,
// and the search call to action.
@Composable
private fun RenderTrendingDestinationsSpec(
    spec: TrendingDestinationsSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    controller: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
) {
    Column(
        modifier = Modifier.padding(vertical = ExploreSpacing.largeTitle),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no title the heading box is skipped entirely, and the grid and search prompt still
        // render.
        spec.title?.let {
            Box(
                modifier = Modifier.padding(horizontal = Spacing.double),
                contentAlignment = Alignment.TopStart
            ) {
                MarkdownText(
                    text = it.replace("\n\n", " "),
                    style = LuxStyle.pageHeading
                )
            }
        }

        // Both analytics events go out before the id check, so a tap on a destination without an
        // id is tracked but does not navigate.
        RenderTrendingDestinationGrid(
            items = spec.items,
            list = "exp_destinations",
            onItemClick = { destination ->
                analyticsManager.send(
                    AnalyticEvent.TRENDING_DESTINATION,
                    mapOf(
                        AnalyticsParam.COMPONENT_LOCATION to "explore",
                        AnalyticsParam.DESTINATION to destination.title,
                        AnalyticsParam.DESTINATION_TYPE to "popular_destination",
                        AnalyticsParam.PLACE_ID to destination.id
                    )
                )
                analyticsManager.send(
                    AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                    )
                )
                destination.id?.let { id ->
                    val trendingDestinationsDeepLink: NavigationDestination =
                        NavigationDestination.MainScreen.Search.SearchTrending
                    // A missing title becomes an empty string in both the suggestion and its
                    // format. Dates are left open and the default room occupancies are used.
                    val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                        TypeAheadSuggestion(
                            id = id,
                            title = destination.title ?: "",
                            type = SearchType.Destination,
                            location = null,
                            format = Format(name = destination.title ?: "", null)
                        ),
                        checkInDate = null,
                        checkOutDate = null,
                        occupancies = Occupancy.defaultRoomOccupancies,
                        listingPageType = ListingPageType.TrendingDestination
                    )
                    // The listing parameters travel to the destination as URI-encoded JSON.
                    trendingDestinationsDeepLink.bundle.remove("nav_model")
                    // The bundle on the destination is rewritten on every tap, so it always
                    // carries the parameters of the latest tapped destination.
                    trendingDestinationsDeepLink.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            controller.moshi
                                .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                                .toJson(param)
                        )
                    )
                    // This must come after the bundle is written, or the listing would open
                    // without this tap's parameters.
                    controller.navigate(trendingDestinationsDeepLink)
                }
            },
            bottomSheetProvider = bottomSheetProvider
        )

        Column(
            modifier = Mod.brick,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.trending_got_a_place),
                color = Lux.colors.mainContent,
                style = LuxStyle.bodyMedium
            )
            // This sends the same component event as a grid tap, so both entry points report as
            // "trending_destinations".
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.trending_search_by_dest),
                onClick = {
                    controller.navigateToSearchTabRoot()
                    analyticsManager.send(
                        AnalyticEvent.TAP_EXPLORE_COMPONENT,
                        mapOf(
                            AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                        )
                    )
                }
            )
        }
    }
}
