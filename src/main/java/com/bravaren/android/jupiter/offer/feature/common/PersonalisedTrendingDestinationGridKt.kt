/*
 * Renders a trending destinations grid with an optional search prompt under it.
 * RenderTrendingDestinationGrid draws the grid and gets the destinations, analytics trigger, click
 * handler and bottom sheet provider unchanged. When the search button is enabled, tapping it first
 * moves to the search tab root and then sends an explore-component analytics event.
 */
package com.bravaren.android.jupiter.offer.feature.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.TrendingDestinationItem
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle

import org.koin.androidx.compose.get

/**
 * The navigation controller and analytics manager default to instances from Koin, so callers can
 * leave them out or pass their own.
 */
@Composable
fun PersonalisedTrendingDestinationsGrid(
    trendingDestinations: List<TrendingDestinationItem>,
    withSearchButton: Boolean,
    analyticsTrigger: String,
    onClick: (TrendingDestinationItem) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    controller: LuxNavController = get(),
    manager: AnalyticsManager = get()
){
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RenderTrendingDestinationGrid(
            destinations = trendingDestinations,
            analyticsTrigger = analyticsTrigger,
            onClick = onClick,
            bottomSheetProvider = bottomSheetProvider
        )

        // When this is false, only the grid is composed, with no prompt text and no button.
        if (withSearchButton) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.trending_got_a_place),
                    style = LuxStyle.bodyMedium,
                    color = Lux.colors.mainContent
                )

                // The event always reports the fixed value trending_destinations, not
                // analyticsTrigger, so every screen that uses this grid logs the same component
                // name.
                Button.Tertiary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.trending_search_by_dest),
                    onClick = {
                        controller.navigateToSearchTabRoot()
                        manager.send(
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
}
