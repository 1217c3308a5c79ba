/*
 * Each payment type is read and written as the string in its @Json annotation, not as its Kotlin
 * constant name.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class PaymentType {
    @Json(name = "atome_bp") Atome,
    @Json(name = "credits") Credit,
    @Json(name = "braintree") PayPal,
    @Json(name = "promo") Promo,
    @Json(name = "hoolah_bp") ShopBack,
    @Json(name = "stripe") Stripe,
    @Json(name = "velocity") Velocity;

}
