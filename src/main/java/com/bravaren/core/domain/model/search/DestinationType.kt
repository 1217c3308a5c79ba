/*
 * Maps snake_case destination type strings to enum constants through Moshi @Json names, for
 * example "property" to Hotel; Unknown has no @Json name.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.Json

enum class DestinationType {
  @Json(name = "city")
  City,

  @Json(name = "colloquial_area")
  ColloquialArea,

  @Json(name = "country")
  Country,

  @Json(name = "high_level_region")
  HighLevelRegion,

  @Json(name = "landmark")
  Landmark,

  @Json(name = "multi_city_vicinity")
  Vicinity,

  @Json(name = "property")
  Hotel,

  @Json(name = "province")
  Province,

  @Json(name = "province_state")
  ProvinceState,

  @Json(name = "state")
  State,
  Unknown
}
