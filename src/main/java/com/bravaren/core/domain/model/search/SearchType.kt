/*
 * The kinds of search, each bound to the JSON string Moshi reads and writes; Hotel is written as
 * property.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json

public enum class SearchType {
  @Json(name = "property")
  Hotel,
  @Json(name = "destination")
  Destination,
  @Json(name = "destination_anywhere")
  Anywhere,
  @Json(name = "landmark")
  Landmark,
}
