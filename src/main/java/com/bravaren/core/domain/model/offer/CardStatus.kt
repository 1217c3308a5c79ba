/*
 * Maps the three card status strings in JSON to enum constants.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class CardStatus {
  @Json(name = "valid")
  Valid,

  @Json(name = "expiringSoon")
  ExpiringSoon,

  @Json(name = "expired")
  Expired
}
