/*
 * Lists the color variants a UIButton can use, Default when unspecified.
 */
package com.bravaren.core.ui

enum class UIButtonColorScheme {
  Default,
  UltraLux,
  Inverted,
  LuxPlus
}
