/*
 * Models the possible outcomes of placing an order as a closed set of five cases, so a when over
 * OrderResult can be exhaustive. Every case passes its optional analytics parameters up to the
 * shared base property. The cases differ only in their payload: a URL, an error, nothing, a
 * cashier with its order status, or approval data.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.GenericError

sealed class OrderResult(val analyticsParameters: OrderStatusAnalyticsParameters?) {
    class FinishedOrder(val url: String, analyticsParameters: OrderStatusAnalyticsParameters?) :
        OrderResult(analyticsParameters)

    class FailedOrder(val data: GenericError, analyticsParameters: OrderStatusAnalyticsParameters?) :
        OrderResult(analyticsParameters)

    class VerificationNeededOrder(analyticsParameters: OrderStatusAnalyticsParameters?) :
        OrderResult(analyticsParameters)

    class BridgePayWaitingOrder(
        val data: BridgePayCashier,
        val orderStatus: OrderStatus,
        analyticsParameters: OrderStatusAnalyticsParameters?,
    ) : OrderResult(analyticsParameters)

    class ApproveWaitingOrder(
        val data: ApproveWaitingOrderData,
        analyticsParameters: OrderStatusAnalyticsParameters?,
    ) : OrderResult(analyticsParameters)
}
