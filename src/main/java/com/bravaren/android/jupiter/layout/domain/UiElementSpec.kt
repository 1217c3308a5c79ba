/*
 * Sealed base for element specs, carrying their type, named type in JSON.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

sealed class UiElementSpec(
  @Json(name = "type")
  val elementType: ElementType
)
