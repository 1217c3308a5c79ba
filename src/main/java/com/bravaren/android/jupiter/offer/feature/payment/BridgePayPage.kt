/*
 * Shows a payment web page for an order and turns payment-result broadcasts into view model calls.
 * The view model builds the URL only after init runs, so until then url is null and no browser is
 * drawn. A receiver registered for as long as the page is composed forwards success and failure
 * results. Back presses go to onBack.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.bravaren.android.jupiter.base.deeplink.BridgerPayDeeplinkReceiver
import com.bravaren.android.jupiter.webview.BrowserMode
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel

@Composable
fun BridgePayPage(
    orderId: String,
    cashier: BridgePayCashier,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: BridgePayViewModel = koinViewModel(),
) {
    val url = viewModel.url.collectWhenStarted()
    // Keyed on orderId, so init runs again only when the order changes, not on every
    // recomposition.
    LaunchedEffect(orderId) {
        viewModel.init(orderId, cashier)
    }
    url.value?.let {
        WebViewBrowser(
            url = it,
            bottomSheetProvider = bottomSheetProvider,
            mode = BrowserMode.WITHOUT_REFRESH_BUTTON,
            onBack = {
                viewModel.onBack()
            }
        )
    }
    val context = LocalContext.current
    // Receives BridgerPay payment results while the page is shown
    DisposableEffect(context) {
        val filter = IntentFilter()
        filter.addAction("luxapp.intent.action.BRIDGER_PAY_RESULT")
        // Priority affects only ordered broadcasts, where higher values are delivered first.
        filter.priority = 1000

        val broadcastReceiver = object : BridgerPayDeeplinkReceiver() {
            override fun onSuccess(orderId: String?, sessionId: String?) {
                viewModel.onSuccess(orderId, sessionId)
            }

            override fun onFailed(status: String?, orderId: String?, sessionId: String?) {
                viewModel.onFailed(status, orderId, sessionId)
            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            context,
            broadcastReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Runs when the context changes or the page leaves composition, so the receiver does not
        // outlive the page that registered it.
        onDispose {
            context.unregisterReceiver(broadcastReceiver)
        }
    }

}
