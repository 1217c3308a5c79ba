/*
 * Base receiver that turns a payment-result broadcast into at most one callback: onReceive parses
 * the Intent with BridgePayDeeplinkParser, logs the parsed fields, then calls the subclass's
 * onSuccess or onFailed. Which one is called depends on status alone; isBridgePayDeeplink is only
 * logged.
 */
package com.bravaren.android.jupiter.base.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

abstract class BridgerPayDeeplinkReceiver : BroadcastReceiver() {

    private val logger = Timber.tag("BridgerPayReceiver")

    companion object {
        // BridgePayDeeplinkParser reads these keys, so renaming one here changes what it parses.
        const val ACTION_PAYMENT = "luxapp.intent.action.BRIDGER_PAY_RESULT"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_STATUS = "status"
        const val EXTRA_RAW = "raw"
    }

    abstract fun onSuccess(orderId: String?, sessionId: String?)

    abstract fun onFailed(status: String?, orderId: String?, sessionId: String?)

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            val payResult = BridgePayDeeplinkParser(intent)

            logger.d("Received intent: (${payResult.isBridgePayDeeplink}, ${payResult.orderId}, ${payResult.sessionId}, ${payResult.status})")

            // Example: a status of "declined" or a null status goes to onFailed with whatever ids
            // exist.
            if (payResult.isSuccess) {
                val orderId = payResult.orderId
                val sessionId = payResult.sessionId
                // A successful result without both ids is ignored
                if (orderId != null && sessionId != null) {
                    logger.d("onSuccess($orderId, $sessionId)")
                    this.onSuccess(orderId, sessionId)
                }
            } else {
                logger.d("onFailed(${payResult.status}, ${payResult.orderId}, ${payResult.sessionId})")
                this.onFailed(payResult.status, payResult.orderId, payResult.sessionId)
            }
        }

        // This line runs even for a null intent, and lower-priority receivers of an ordered
        // broadcast then get nothing.
        this.abortBroadcast()
    }
}
