/*
 * Main text with optional secondary text, made Serializable for Java serialization.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
public data class Format(
  val mainText: String,
  val secondaryText: String?
) : Serializable
