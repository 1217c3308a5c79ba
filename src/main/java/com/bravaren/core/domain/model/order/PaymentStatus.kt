/*
 * Payment states; three map to lowercase JSON names, while Processing keeps its constant name.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class PaymentStatus {
    @Json(name = "payment_failed")
    Failed,
    @Json(name = "completed")
    Completed,
    @Json(name = "pending")
    Pending,
    Processing
}
