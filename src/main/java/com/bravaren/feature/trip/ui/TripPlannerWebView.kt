/*
 * Shows the trip planner screen: a toolbar above either a sign-in flow or a web page, chosen from
 * the view model's current ui model. A single web view navigator links the toolbar's back button
 * to the web page's history. The WhatsApp icon does not show anything itself; it hands a support
 * sheet to the caller through the bottom sheet callback.
 */
package com.bravaren.feature.trip.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.google.accompanist.web.rememberWebViewNavigator
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.webview.WebViewScreen
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.support.SupportViewTrips
import com.bravaren.feature.trip.R
import org.koin.androidx.compose.koinViewModel

/**
 * The caller supplies bottomSheetProvider and decides how to display the BottomSheetContentHolder
 * it receives.
 */
@Composable
fun TripPlannerWebView(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: TripPlannerViewModel = koinViewModel(),
) {
    // The screen recomposes with each ui model the view model emits, and both the auth model and
    // the url are read from that latest value.
    val uiModel by viewModel.uiModel.collectWhenStarted()
    val authUiModel = uiModel.authUiModel
    // The toolbar and WebViewScreen share this navigator, so canGoBack follows the web page's own
    // back history.
    val navigator = rememberWebViewNavigator()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(
            startComposable = {
                if (navigator.canGoBack) {
                    // The back arrow appears only while the web view has a page to return to, so
                    // the first loaded page shows none.
                    Button.IconButton(
                        R.drawable.ic_back,
                        onClick = { navigator.navigateBack() },
                    )
                }
            },
            contentComposable = {
                Text(
                    stringResource(R.string.lx_trip_tp_title),
                    style = LuxStyle.subHeading
                )
            },
            endComposable = {
                Button.IconButton(
                    icon = R.drawable.ic_whats_app,
                    onClick = {
                        bottomSheetProvider(
                            BottomSheetContentHolder {
                                ContactUsBottomSheet()
                            }
                        )
                    }
                )
            }
        )
        // A non-null auth model replaces the web view completely, and the url is loaded only when
        // no auth model is present.
        if (authUiModel != null) {
            TripPlannerWebAuthView(authUiModel)
        } else {
            WebViewScreen(
                url = uiModel.url,
                navigator = navigator,
            )
        }
    }
}

@Composable
private fun TripPlannerWebAuthView(uiModel: AuthUiModel) {
    // continueAction is empty, so this screen takes no step of its own when sign-in continues. The
    // analytics trigger and Snowplow page context mark the flow as started from the trip planner.
    AuthFlowNavController(
        continueAction = { },
        analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "trip_planner"),
        snowplowContexts = listOf(SnowplowContextBuilder.page(category = SnowplowPage.Category.TripPlanner)),
        landingHeaderComposable = {
        Column(
            modifier = Modifier.padding(bottom = Spacing.double),
            verticalArrangement = Arrangement.spacedBy(Spacing.triple),
            horizontalAlignment = Alignment.Start
        ) {
            // The title and description come from the auth model and appear above the sign-in
            // landing content.
            Text(text = uiModel.title, style = LuxStyle.bigHeading)
            Text(text = uiModel.description, style = LuxStyle.body)
        }
        },
    )
}

/**
 * The ways to reach support (call, WhatsApp, chat), for trips.
 */
@Composable
private fun ContactUsBottomSheet() {
    SupportViewTrips()
}
