/*
 * Renders a full-width tinted block with a markdown heading followed by a vertical list of
 * tappable text rows, one per item in the spec. The public composable lays out the heading, the
 * rows and the dividers between them. The private row composable owns the tap handling. A tap
 * sends two analytics events and then runs the route of the item's first action, but only if that
 * action is an ActionPrimarySpec.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.LookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.perform
import org.koin.androidx.compose.get

@Composable
fun RenderLookingForSomethingElseBlockSpec(spec: LookingForSomethingElseBlockSpec) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.tag)
            .padding(horizontal = Spacing.double, vertical = ExploreSpacing.largeTitle),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(text = spec.title, style = LuxStyle.pageHeading)
        VerticalSpacer(height = Spacing.double)
        spec.items.forEachIndexed { index, it ->
            RenderSomethingElseItemSpec(it)
            // Dividers only between items, not after the last one
            if (index + 1 < spec.items.size) {
                Divider()
            }
        }
    }
}

/**
 * The caller passes only the item, so the nav controller and analytics manager are resolved
 * through Koin's get() defaults.
 */
@Composable
private fun RenderSomethingElseItemSpec(
    item: LookingForSomethingElseBlockSpec.SomethingElseItem,
    controller: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get()
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Both events are sent before any navigation, tagged with the same
                // "looking_for_something_else" component string, so they are recorded even when
                // the tap leads nowhere.
                analyticsManager.send(
                    AnalyticEvent.BROWSE_BY_TYPE, mapOf(
                        AnalyticsParam.BROWSE_PRODUCT_TYPE to item.toAnalytics(),
                        AnalyticsParam.BROWSE_COMPONENT_TYPE to "looking_for_something_else"
                    )
                )
                // Navigation then looks only at the first action. An empty actions list makes
                // first() throw. A non-primary action or a null route leaves the tap as analytics
                // only.
                analyticsManager.send(
                    AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    mapOf(AnalyticsParam.EXPLORE_COMPONENT to "looking_for_something_else")
                )
                (item.actions.first() as? ActionPrimarySpec)?.route?.perform(controller)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The padding sits inside the clickable Box, so it enlarges the tap target rather than
        // adding dead space between rows.
        Text(
            text = item.title,
            modifier = Modifier.padding(vertical = Spacing.normal),
            style = LuxStyle.control
        )
    }
}
