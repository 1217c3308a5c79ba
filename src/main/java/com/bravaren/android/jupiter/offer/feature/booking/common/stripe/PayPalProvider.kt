/*
 * Declares how callers obtain a PayPalClient for an activity; the result may be null.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.stripe

import androidx.fragment.app.FragmentActivity

import com.braintreepayments.api.PayPalClient

interface PayPalProvider {
    fun getPayPal(activity: FragmentActivity): PayPalClient?
}
