/*
 * Payment stage of a deposit, read and written as "initial" or "final".
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class DepositPaymentType {
    @Json(name = "initial")
    Initial,

    @Json(name = "final")
    Final
}
