/*
 * Holds the payment page's state. init stores the order id and strips a trailing loader segment
 * from the cashier URL. It then appends the cashier fields as query parameters and publishes the
 * result through url. The result callbacks navigate back with SUCCESS or FAILED only when the
 * reported order id equals the stored one, while onBack always reports CANCELLED. init must run
 * before onSuccess or onFailed, because reading the lateinit orderId before it is set throws.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.NavigationDestination.BridgePay.BridgePayResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BridgePayViewModel(
    private val luxNavController: LuxNavController,
) : ViewModel() {

    private val _url = MutableStateFlow<String?>(null)
    val url: StateFlow<String?> = _url.asStateFlow()

    private lateinit var orderId: String
    private lateinit var bridgePayBaseUrl: String

    fun init(orderId: String, bridgePayCashier: BridgePayCashier) {
        this.orderId = orderId

        // removeSuffix works on the raw string, so ".../pay/loader" becomes ".../pay/", and a URL
        // without that ending is left unchanged.
        bridgePayBaseUrl = Uri.parse(bridgePayCashier.cashierUrl.removeSuffix(LOADER))
            .toString()

        // appendQueryParameter encodes each value, and the parameters follow the listed order
        // after any query already present in the base URL.
        _url.value = Uri.parse(bridgePayBaseUrl)
            .buildUpon()
            .appendQueryParameter(CASHIER_KEY, bridgePayCashier.cashierKey)
            .appendQueryParameter(CASHIER_TOKEN, bridgePayCashier.cashierToken)
            .appendQueryParameter(
                SINGLE_PAYMENT_METHOD,
                bridgePayCashier.cashierSinglePaymentMethod
            )
            .appendQueryParameter(
                SINGLE_PAYMENT_PROVIDER,
                bridgePayCashier.cashierSinglePaymentProvider
            )
            .appendQueryParameter(THEME, bridgePayCashier.theme)
            .appendQueryParameter(DEPOSIT_BUTTON_TEXT, bridgePayCashier.depositButtonText)

            .build()
            .toString()
    }

    fun onBack() {
        luxNavController.navigateBack(
            NavigationDestination.BridgePay.Result(BridgePayResult.CANCELLED)
        )
    }

    fun onSuccess(orderId: String?, sessionId: String?) {
        // A result for another order, or one with a null order id, is ignored and the page stays
        // open.
        if (orderId == this.orderId) {
            luxNavController.navigateBack(
                NavigationDestination.BridgePay.Result(BridgePayResult.SUCCESS)
            )
        }
    }

    fun onFailed(status: String?, orderId: String?, sessionId: String?) {
        if (orderId == this.orderId) {
            luxNavController.navigateBack(
                NavigationDestination.BridgePay.Result(BridgePayResult.FAILED)
            )
        }
    }

    companion object {
        /**
         * LOADER is the suffix removed from the cashier URL. The remaining constants are query
         * parameter names.
         */
        private const val LOADER = "loader"
        private const val CASHIER_KEY = "cashierKey"
        private const val CASHIER_TOKEN = "cashierToken"
        private const val SINGLE_PAYMENT_METHOD = "singlePaymentMethod"
        private const val SINGLE_PAYMENT_PROVIDER = "singlePaymentProvider"
        private const val THEME = "theme"
        private const val DEPOSIT_BUTTON_TEXT = "depositButtonText"
    }

}
