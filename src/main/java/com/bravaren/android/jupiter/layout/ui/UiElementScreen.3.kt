package com.bravaren.android.jupiter.layout.ui

import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.ButtonBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonSecondary
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.utils.perform
import org.koin.core.context.GlobalContext
import timber.log.Timber

/**
 * The remember keys never change, so each dependency is resolved once per composition.
 */
@Composable
fun RenderActionPrimary(
    element: ActionPrimarySpec,
    // Dependencies default to instances resolved from Koin's root scope
    manager: AnalyticsManager = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
    controller: LuxNavController = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = element.title,
        onClick = {
            element.route.perform(controller)
            if (element.title == "View all") {
                // The path drops any query or fragment, so "search/result/recent-viewed?x=1" still
                // matches. Paths are compared without a leading slash.
                val path = Uri.parse(element.route.slug).path
                // First match wins, so the category check applies only when no path rule matched.
                // The path may be null, hence the `== true` comparison.
                val exploreComponent = when {
                    path == "search/result/top-hotel-offers" -> "top_hotel_offers_carousel"
                    path == "search/result/recent-viewed" -> "recently_viewed_carousel"
                    path == "ultra-lux" -> "ultra_lux_carousel"
                    path?.endsWith("tours") == true -> "tours_carousel"
                    element.route.category == "offers:holiday-type:list" -> "holiday_type_carousel"
                    else -> null
                }
                // Routes that match no rule send no explore event.
                if (exploreComponent != null) {
                    manager.send(
                        AnalyticEvent.TAP_EXPLORE_COMPONENT,
                        mapOf(AnalyticsParam.EXPLORE_COMPONENT to exploreComponent)
                    )
                }

                // This tests the raw slug rather than the parsed path, so a trailing query stops
                // it matching. A tours slug sends both this event and TAP_EXPLORE_COMPONENT.
                if (element.route.slug.endsWith("tours")) {
                    manager.send(
                        AnalyticEvent.EXPLORE_VIEW_ALL,
                        mapOf(AnalyticsParam.EXPLORE_COMPONENT to "tours_carousel")
                    )
                }
            }
        }
    )
}

@Composable
fun RenderButtonBlock(
    spec: ButtonBlockSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    imageUrlResolver: (String, Transformation<*>) -> String
) {
    // Actions are aligned to the end and scroll horizontally when they overflow the width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                end = Paddings.standard,
            )
            .horizontalScroll(
                rememberScrollState()
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End
    ) {
        // Null actions leave the row empty. A spacer follows every action, including the last.
        spec.actions?.forEach {
            RenderElement(it, imageUrlResolver, bottomSheetProvider)
            Spacer(Modifier.width(Margins.small))
        }
    }
}

@Composable
fun RenderButtonSecondary(
    spec: ButtonSecondary,
    controller: LuxNavController = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = spec.title,
        onClick = { spec.route.perform(controller) }
    )
}

@Composable
fun RenderUnsupportedSpec(unsupported: UiElementSpec) {
    // This only logs a warning and draws nothing.
    Timber.w("Don't know how to render $unsupported")
}
