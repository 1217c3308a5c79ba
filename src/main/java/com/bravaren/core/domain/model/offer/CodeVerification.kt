/*
 * Plain class holding one optional token, so instances compare by identity.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CodeVerification(
  val token: String?
)
