package com.bravaren.core.domain.model

import com.squareup.moshi.Json

/**
 * Which logo type to use
 */
enum class BrandLogo {

  /**
   * The JSON uses lowercase names, so the constants can be renamed without changing the wire
   * values.
   */
  @Json(name = "default")
  DEFAULT,

  @Json(name = "xmas")
  XMAS

}
