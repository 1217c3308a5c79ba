package com.bravaren.android.jupiter.offer.processor

import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.OrderInsurance
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderRefundProtect
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.order.SecondaryGuest
import com.bravaren.core.domain.model.order.SpecialRequest
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import kotlinx.coroutines.flow.StateFlow

interface PaymentProcessor {

    /**
     * Ordinals follow declaration order, so reordering these constants changes any code that
     * compares or sorts them.
     */
    enum class OrderPollStatus {
        CREATING, PROCESSING, COLLECTING
    }

    /**
     * A StateFlow always holds a value, so new collectors receive the current stage at once.
     */
    val orderPollStatus: StateFlow<OrderPollStatus>

    /**
     * Null when the server gives no setup intent or no payment config is loaded.
     */
    suspend fun createSetupIntent(): StripeSetupIntent?

    /**
     * Only payments and previousAttemptFailed are non-null. Every other argument is nullable with
     * no default, so callers must pass null explicitly for parts that don't apply.
     */
    suspend fun finalizeOrder(
        token: String,
        primaryGuest: PrimaryGuest,
        payments: List<Payment>,
        guests: List<SecondaryGuest>,
        recipientDetails: OrderRecipientDetails?,
        isDepositOrder: Boolean?,
        previousAttemptFailed: Boolean,
        serviceFee: Double?,
        bedGroupId: String,
        specialRequests: List<SpecialRequest>,
        partnershipEarn: PartnershipEarn?,
        initialOrderStatus: OrderStatus?,
        verificationToken: String?,
        orderInsurance: OrderInsurance?,
        refundProtect: OrderRefundProtect?,
        payPalAccountNonce: PayPalAccountNonce?,
        merchantFees: MerchantFees?,
        confirmationItemValues: List<String>?
    ): OrderResult
}
