/*
 * Shows the account escapes web page when the user is logged in, and otherwise runs the sign-in
 * flow. The login check is read from the view model on each composition. After sign-in, the
 * continue action navigates to the MyEscapes main-screen destination. Guest login is turned off,
 * so only a full account sign-in can get past this screen.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun MyEscapesView(
        bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
        viewModel: MyEscapesViewModel = koinViewModel(),
        luxNavController: LuxNavController = get()
) {

    // The login status value is read here rather than collected, so this branch only changes when
    // the composable runs again.
    if (viewModel.isUserLoggedIn()) {
        // The URL is rebuilt from the current region metadata each time this branch composes. The
        // bottom sheet provider is passed on to the browser unchanged.
        WebViewBrowser(
                url = viewModel.buildMyEscapesUrl(),
                bottomSheetProvider = bottomSheetProvider
        )
    } else {
        // Analytics mark this sign-in as triggered by "my_escapes" and attach an Account page
        // context.
        AuthFlowNavController(
                analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "my_escapes"),
                snowplowContexts = listOf(
                        SnowplowContextBuilder.page(
                                SnowplowPage.Type.Account,
                                SnowplowPage.Category.Account
                        )
                ),
                continueAction = {
                    luxNavController.navigateTo(NavigationDestination.MainScreen.MyEscapes)
                },
                allowGuestLogin = false
        )
    }
}
