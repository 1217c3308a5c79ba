/*
 * An alert's title, message and button label, read from JSON.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Alert(
  val title: String,
  val message: String,
  val buttonText: String
)
