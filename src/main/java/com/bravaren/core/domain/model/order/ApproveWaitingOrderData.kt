/*
 * Bundles an order's status and payment intent with optional Stripe confirmation parameters, which
 * may be null.
 */
package com.bravaren.core.domain.model.order

import com.stripe.android.model.ConfirmPaymentIntentParams

data class ApproveWaitingOrderData(val orderStatus: OrderStatus,
                                   val paymentIntent: PaymentIntent,
                                   val paymentIntentParams: ConfirmPaymentIntentParams?)
