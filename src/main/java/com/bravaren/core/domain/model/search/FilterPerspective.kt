/*
 * Search filter entry with a required type and value and an optional name.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FilterPerspective(
  val type: String,
  val value: String,
  val name: String?
)
