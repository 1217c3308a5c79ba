/*
 * Compares payment-details resources only by their default payment method, ignoring every other
 * difference.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.payment.PaymentDetails

internal object PaymentMethodEquality : (Resource<PaymentDetails, String>, Resource<PaymentDetails, String>) -> Boolean {
    /**
     * Resources with no data or no default method on both sides count as equal.
     */
    override fun invoke(old: Resource<PaymentDetails, String>, new: Resource<PaymentDetails, String>): Boolean =
        old.data?.defaultPaymentMethod == new.data?.defaultPaymentMethod
}
