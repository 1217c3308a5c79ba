/*
 * Listing or map display, bound to the JSON strings listing and map.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json

public enum class SearchViewMode {
  @Json(name = "listing")
  Listing,
  @Json(name = "map")
  Map,
}
