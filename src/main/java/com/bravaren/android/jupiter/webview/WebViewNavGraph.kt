/*
 * Registers the web-view destinations on a navigation graph. Three in-app routes decode a nav
 * model from the "nav_model" argument and show WebViewBrowser. A deeplink modal matches tour,
 * cruise and experience URLs. It passes the intent URI and the optional "code" segment to a view
 * model and draws the browser only after that model emits a URL. Back always calls
 * LuxNavController.navigateBack.
 */
package com.bravaren.android.jupiter.webview

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.extractDeeplinkIntent
import com.bravaren.core.ui.utils.collectWhenStarted
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

fun NavGraphBuilder.webViewNavGraph(
    webUriBuilder: WebUriBuilder,
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // EnterModal and EnterModalFullscreen build the same AS_MODAL browser and differ only in
    // destination.
    composeModal(NavigationDestination.WebLink.EnterModal) {
        val navModel = it.arguments.extractWebEnterNavModel(moshi)
        WebViewBrowser(
            url = navModel.url,
            title = navModel.title,
            mode = BrowserMode.AS_MODAL,
            onBack = {
                luxNavController.navigateBack()
            },
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    composeModal(NavigationDestination.WebLink.EnterModalFullscreen) {
        val navModel = it.arguments.extractWebEnterNavModel(moshi)
        WebViewBrowser(
            url = navModel.url,
            title = navModel.title,
            mode = BrowserMode.AS_MODAL,
            onBack = {
                luxNavController.navigateBack()
            },
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    // The page variant uses WITHOUT_REFRESH_BUTTON mode instead of AS_MODAL.
    composePage(NavigationDestination.WebLink.Enter) {
        val navModel = it.arguments.extractWebEnterNavModel(moshi)
        WebViewBrowser(
            url = navModel.url,
            title = navModel.title,
            mode = BrowserMode.WITHOUT_REFRESH_BUTTON,
            onBack = {
                luxNavController.navigateBack()
            },
            bottomSheetProvider = bottomSheetProvider,
        )
    }
    // Deeplinks
    composeModal(
        NavigationDestination.WebLink.EnterFromDeeplink,
        deepLinks = listOf(
            // Tour
            navDeepLink {
                // Each route is listed twice, once with a leading "{code}" placeholder and once
                // without it.
                uriPattern =
                    webUriBuilder.build("/tour/{tour-id}/{offer}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("{code}/tour/{tour-id}/{offer}")
            },

            // Cruise
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("{code}/cruises/{offer}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/cruises/{offer}")
            },

            // Experience
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("{code}/experience/{offername}/{offer}")
            },
            navDeepLink {
                uriPattern =
                    webUriBuilder.build("/experience/{offername}/{offer}")
            }
        ),
    ) {
        val deeplinkUrlViewModel: WebViewDeeplinkViewModel = koinViewModel()
        // remember keeps the intent across recompositions. The two !! operators crash if the
        // arguments bundle or the deeplink intent is missing.
        val intent = remember { it.arguments!!.extractDeeplinkIntent()!! }
        // Keyed on intent.data, so init runs once per URI rather than on every recomposition.
        LaunchedEffect(intent.data) {
            // This is null when the matched pattern had no {code} segment.
            val code = it.arguments?.getString("code")
            deeplinkUrlViewModel.init(intent.data.toString(), code)
        }
        val urlWithAppregionCode = deeplinkUrlViewModel.urlWithAppRegionCode.collectWhenStarted().value
        // Nothing is drawn while the view model's URL is still null.
        urlWithAppregionCode?.let { url ->
            WebViewBrowser(
                url = url,
                mode = BrowserMode.WITH_CLOSE_WITH_SHARE,
                onBack = {
                    luxNavController.navigateBack()
                },
                bottomSheetProvider = bottomSheetProvider
            )
        }
    }
}

// Falls back to reading "nav_model" as a plain JSON string holding only the url.
private fun Bundle?.extractWebEnterNavModel(moshi: Moshi): NavigationDestination.WebLink.EnterNavModel {
    return try {
        val jsonModel = this?.getString("nav_model")
        val navModel = jsonModel?.let { json ->
            try {
                val adapter = moshi.adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                adapter.fromJson(Uri.decode(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                // Rethrowing makes the outer catch run the plain-string fallback.
                throw e
            }
        }
        // A null bundle, a missing key or a null fromJson result throws here, which also sends
        // control to the fallback.
        navModel!!
    } catch (e: Exception) {
        Timber.w(e, "Not a structured model, try with plain string $this")
        val jsonModel = this?.getString("nav_model")
        val plainUrlNavModel = jsonModel?.let { json ->
            try {
                val adapter = moshi.adapter(String::class.java)
                adapter.fromJson(Uri.decode(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                // A failure here leaves the function, because no further fallback exists.
                throw e
            }
        }
        // If the fallback yields null, !! throws and the exception reaches the composable caller.
        NavigationDestination.WebLink.EnterNavModel(url = plainUrlNavModel!!)
    }
}
