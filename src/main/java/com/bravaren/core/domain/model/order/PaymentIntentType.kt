/*
 * Payment providers; each maps to the JSON string in its @Json name.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class PaymentIntentType {
    @Json(name = "braintree")
    PayPal,

    @Json(name = "stripe")
    Stripe,

    @Json(name = "velocity")
    Velocity
}
