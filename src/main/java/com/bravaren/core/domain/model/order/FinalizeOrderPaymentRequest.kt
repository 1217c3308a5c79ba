/*
 * Request body for finalizing an order's payment: the token, the guests, the bed group, the
 * payments and optional extras such as insurance and fees. Moshi requires the non-null fields in
 * JSON, and the nullable ones may be absent.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalizeOrderPaymentRequest(
    val token: String,
    val primaryGuest: PrimaryGuest,
    val payments: List<Payment>,
    val guests: List<SecondaryGuest>,
    val bedGroupId: String,
    val recipientDetails: OrderRecipientDetails?,
    val specialRequests: List<SpecialRequest>,
    val partnership: OrderPartnership?,
    val isDepositOrder: Boolean?,
    val serviceFee: ServiceFee?,
    val insurance: OrderInsurance?,
    val refundProtect: OrderRefundProtect?,
    val merchantFees: MerchantFees?,
    val previousAttemptFailed: Boolean,
    val confirmationItemValues: List<String>?,
)
