/*
 * Shows the flight search portal in an in-app web view once the view model has published its URL,
 * and a loading indicator until then. The view model is also handed over as a JavaScript event
 * listener, so it receives events from the web page.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.bravaren.android.jupiter.webview.BrowserMode
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowLoading
import org.koin.androidx.compose.koinViewModel

@Composable
fun SelectFlightsPage(
  model: SelectFlightsViewModel = koinViewModel(),
  bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
  val webUrl by model.searchPortalUrl.collectAsState()

  // The URL stays null until SelectFlightsViewModel.init runs, so this page shows loading until
  // the host calls init.
  webUrl?.let {
    WebViewBrowser(
      url = it,
      mode = BrowserMode.WITH_CLOSE_WITH_HELP,
      onBack = model::leave,
      javaScriptEventListeners = listOf(model),
      bottomSheetProvider = bottomSheetProvider,
    )
  } ?: run {
    ShowLoading()
  }
}
