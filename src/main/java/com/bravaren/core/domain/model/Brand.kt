package com.bravaren.core.domain.model

/**
 * It is const so it can be inlined and used in annotation arguments.
 */
object Brand {

  /**
   * Main luxury escapes brand
   */
  const val LUXURY_ESCAPES = "bravaren"

}
