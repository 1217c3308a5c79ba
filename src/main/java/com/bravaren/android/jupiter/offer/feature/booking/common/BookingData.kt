/*
 * Mutable holder for the details of a booking: the primary guest, recipient, payments, deposit
 * flag, service and merchant fees, and the chosen confirmation values.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PrimaryGuest

/**
 * Every field is a var that starts as null or an empty list, so an instance can be created empty
 * and filled in piece by piece.
 */
data class BookingData(
    var primaryGuest: PrimaryGuest? = null,
    var recipientDetails: OrderRecipientDetails? = null,
    var payments: List<Payment> = emptyList(),
    var isDepositOrder: Boolean? = null,
    var serviceFee: Double? = null,
    var merchantFees: MerchantFees? = null,
    var selectedConfirmationItemValues: List<String>? = null
)
