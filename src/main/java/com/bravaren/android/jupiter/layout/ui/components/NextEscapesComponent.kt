/*
 * Renders a layout spec's items as a product menu carousel, with one carousel entry per spec item
 * giving its title, an icon and a tap action. When an entry is tapped, it sends two analytics
 * events through the AnalyticsManager. It then navigates through the LuxNavController using the
 * route of the item's first action. Both collaborators are resolved from Koin unless the caller
 * passes them in.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.NextEscapesBlockSpec
import com.bravaren.core.ui.components.ProductMenuCarousel
import com.bravaren.core.ui.model.ProductMenuCarouselUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.perform
import org.koin.androidx.compose.get

@Composable
fun RenderNextEscapesBlockSpec(
    spec: NextEscapesBlockSpec,
    controller: LuxNavController = get(),
    manager: AnalyticsManager = get()
) {
    // remember has no keys, so the carousel model is built once and kept for as long as this call
    // stays in the composition; a later spec with different items will not rebuild it.
    ProductMenuCarousel(uiModel = remember {
        ProductMenuCarouselUiModel(
            null,
            spec.items.map {
                // The icon is picked by an exact, case-sensitive title match, so "hotels" or
                // "Hotel" fall through to a null icon; "Tours" and "Tours & Cruises" share the
                // sightseeing icon. On tap, both events carry "find_your_next_escape" and are sent
                // before navigating. Each item needs at least one action, because first() throws
                // on an empty list. If the first action is not an ActionPrimarySpec, the events
                // are still sent but no navigation happens.
                ProductMenuCarouselUiModel.Item(
                    text = it.title,
                    iconResId = when (it.title) {
                        "Hotels" -> R.drawable.ic_bed
                        "Cruises" -> R.drawable.ic_ship
                        "Experiences" -> R.drawable.ic_hot_air_balloon
                        "Ultra Lux" -> R.drawable.ic_diamond
                        "Tours & Cruises" -> R.drawable.ic_sightseeing
                        "Car Hire" -> R.drawable.ic_car
                        "Tours" -> R.drawable.ic_sightseeing
                        "Flights" -> R.drawable.ic_plane_departure
                        else -> null
                    },
                    action = {
                        manager.send(
                            AnalyticEvent.BROWSE_BY_TYPE,
                            mapOf(
                                AnalyticsParam.BROWSE_PRODUCT_TYPE to it.toAnalytics(),
                                AnalyticsParam.BROWSE_COMPONENT_TYPE to "find_your_next_escape"
                            )
                        )
                        manager.send(
                            AnalyticEvent.TAP_EXPLORE_COMPONENT,
                            mapOf(
                                AnalyticsParam.EXPLORE_COMPONENT to "find_your_next_escape"
                            )
                        )
                        (it.actions.first() as? ActionPrimarySpec)?.route?.perform(controller)
                    }
                )
            }
        )
    })
}
