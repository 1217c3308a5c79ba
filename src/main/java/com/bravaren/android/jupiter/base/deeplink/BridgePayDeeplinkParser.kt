/*
 * Copies a payment-result Intent's action and extras into properties when it is constructed;
 * BridgerPayDeeplinkReceiver reads them to choose success or failure.
 */
package com.bravaren.android.jupiter.base.deeplink

import android.content.Intent

class BridgePayDeeplinkParser(intent: Intent) {

    val isBridgePayDeeplink = intent.action == BridgerPayDeeplinkReceiver.ACTION_PAYMENT
    val sessionId: String? = intent.getStringExtra(BridgerPayDeeplinkReceiver.EXTRA_SESSION_ID)
    val orderId: String? = intent.getStringExtra(BridgerPayDeeplinkReceiver.EXTRA_ORDER_ID)
    val status: String? = intent.getStringExtra(BridgerPayDeeplinkReceiver.EXTRA_STATUS)
    /**
     * The match is exact and case-sensitive, so a status of "Approved" or a missing status yields
     * false.
     */
    val isSuccess = status == STATUS_SUCCESS

    companion object {
        private const val STATUS_SUCCESS = "approved"
    }
}
