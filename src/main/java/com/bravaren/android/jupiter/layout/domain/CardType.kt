/*
 * Card kinds; only OFFER has a JSON name, "card:offer".
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

enum class CardType {
  @Json(name = "card:offer")
  OFFER, UNKNOWN
}
