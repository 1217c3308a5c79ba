/*
 * One order with its list of TripItem entries, read by a Moshi-generated adapter. Only description
 * and lengthOfStay may be null.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Trip(
    val orderId: String,
    val transactionKey: String,
    val location: String,
    val offerName: String,
    val offerType: String,
    val description: String?,
    val lengthOfStay: String?,
    val items: List<TripItem>,
    val image: ImageSpec,
)
