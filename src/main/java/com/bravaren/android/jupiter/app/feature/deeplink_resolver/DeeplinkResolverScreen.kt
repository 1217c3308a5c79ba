/*
 * Opens a deep link URL in the in-app web browser. Back calls navigateBack on the controller,
 * which Koin injects by default, and bottom sheet requests go to the caller's provider.
 */
package com.bravaren.android.jupiter.app.feature.deeplink_resolver

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.androidx.compose.get

@Composable
fun DeepLinkResolverScreen(
    url: String,
    controller: LuxNavController = get(),
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    WebViewBrowser(
        url = url,
        onBack = { controller.navigateBack() },
        bottomSheetProvider = bottomSheetProvider
    )
}
