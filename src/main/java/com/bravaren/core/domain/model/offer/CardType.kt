/*
 * Maps card type strings to constants; JSON "all" reads as Any, and Unknown uses its own name.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class CardType {
  @Json(name = "credit")
  Credit,

  @Json(name = "debit")
  Debit,

  @Json(name = "prepaid")
  Prepaid,

  @Json(name = "all")
  Any,

  Unknown
}
