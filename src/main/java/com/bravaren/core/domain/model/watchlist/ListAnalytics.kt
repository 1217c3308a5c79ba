/*
 * Pair of list instance and list name, both required as strings.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListAnalytics(
  val listInstance: String,
  val listName: String
)
