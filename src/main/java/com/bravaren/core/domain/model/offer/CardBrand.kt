/*
 * Maps card brand strings in JSON to enum constants. Unknown has no @Json name, so its JSON form
 * is its own constant name.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class CardBrand {
  @Json(name = "amex")
  Amex,
  @Json(name = "dinersClub")
  DinersClub,
  @Json(name = "discover")
  Discover,
  @Json(name = "jcb")
  JCB,
  @Json(name = "mastercard")
  MasterCard,
  @Json(name = "visa")
  Visa,
  @Json(name = "unionpay")
  UnionPay,
  Unknown
}
